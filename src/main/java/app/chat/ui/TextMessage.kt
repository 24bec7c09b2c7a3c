/*
 * A chat item whose type is always MessageType.TEXT, adding the message body; attachments default
 * to null.
 */
package app.chat.ui

class TextMessage(
    userId: String,
    displayName: String,
    isOwn: Boolean,
    avatar: String?,
    message: String,
    time: String,
    attachments: String? = null,
    reactions: List<String>?
) : ChatItem(userId, displayName, isOwn, avatar, MessageType.TEXT, time, attachments, reactions) {
    val message: String = message
}
