package app.packages.ui

import com.galridex.reader.fragments.compose.ChatMessage
import com.galridex.reader.fragments.compose.PrivateChatMessage

/**
 * A field-for-field copy: sender becomes senderId and message becomes messageText. The other
 * fields keep their names.
 */
fun PrivateChatMessage.toChatMessage(): ChatMessage {
    return ChatMessage(
        senderId = this.sender,
        senderName = this.senderName,
        messageText = this.message,
        timestamp = this.timestamp,
        isRead = this.isRead
    )
}
