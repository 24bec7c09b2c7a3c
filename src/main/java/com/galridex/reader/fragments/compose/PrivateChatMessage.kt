package com.galridex.reader.fragments.compose

import com.google.firebase.Timestamp

/**
 * A private chat message as the room's documents hold it (sender, senderName, message, timestamp, isRead).
 */
data class PrivateChatMessage(
    val sender: String = "",
    val senderName: String = "",
    val message: String = "",
    val timestamp: Timestamp? = null,
    val isRead: Boolean = false,
)
