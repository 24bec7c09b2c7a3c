package chat.model

import app.chat.ui.ChatItem

/**
 * One chat channel as the chat screens list it (chat3's ChatChannelController): its latest message
 * and unread count.
 */
data class ChatChannelModel(
    val chatChannelId: String,
    val displayName: String,
    val displayPictureUrl: String?,
    val visibility: Visibility,
    val isDirectMessage: Boolean,
    val latestMessage: ChatItem?,
    val unreadCount: Long,
    val targetUserIds: List<String>,
) {
    enum class Visibility { PUBLIC, PRIVATE }
}
