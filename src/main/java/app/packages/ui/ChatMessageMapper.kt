package app.packages.ui

import com.galridex.reader.fragments.compose.ChatMessage
import com.galridex.reader.fragments.compose.PrivateChatMessage

/**
 * A field-for-field copy: sender becomes uid, senderName uname, message txt and timestamp date;
 * isRead keeps its name.
 */
fun PrivateChatMessage.toChatMessage(): ChatMessage {
    return ChatMessage(
        uid = this.sender,
        uname = this.senderName,
        txt = this.message,
        date = this.timestamp,
        isRead = this.isRead
    )
}
