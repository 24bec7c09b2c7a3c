package com.galridex.reader.fragments.compose

import chat.ui.LinkPreview2
import com.google.firebase.Timestamp

/**
 * A class chat message as the chat's documents hold it (uid, uname, txt, date), with what the chat
 * screen adds: its document id, whether the class's host sent it, pins and link previews; a private
 * chat's message also tells whether it was read.
 */
data class ChatMessage(
    var id: String = "",
    val uid: String = "",
    val uname: String = "",
    val txt: String = "",
    val date: Timestamp? = null,
    val deleted: Boolean = false,
    val isAdmin: Boolean = false,
    val isPinned: Boolean = false,
    val lastModified: Long = 0L,
    val linkPreviews: List<LinkPreview2> = emptyList(),
    val isRead: Boolean = false,
)
