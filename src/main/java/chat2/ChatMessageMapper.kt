/*
 * Turns chat messages received over the socket into UI chat items, picking the item type from
 * payloadType: 0 gives a text message, 1 an image whose link is the payload, and 2 a file whose
 * name, size and link are parsed from a JSON payload. Every item is marked as not the user's own.
 * Any other payloadType, a time that cannot be formatted, or a malformed file payload makes
 * toChatMessage throw instead of returning an item.
 */
package chat2

import app.chat.ui.ChatItem
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.chat.ui.TextMessage
import app.video2.PlatformInfo
import chat.ChatMessage as ChatMessage2
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class ChatMessageMapper(private val timeFormatter: PlatformInfo) {

    fun toChatMessage(socketChatMessage: ChatMessage2): ChatItem {
        return when (socketChatMessage.payloadType) {
            0 -> TextMessage(
                userId = socketChatMessage.userId,
                displayName = socketChatMessage.displayName,
                isOwn = false,
                avatar = null,
                message = socketChatMessage.payload,
                time = formatTime(socketChatMessage.createdAt) ?: throw IllegalStateException("Message time is null"),
                attachments = socketChatMessage.channelId,
                reactions = socketChatMessage.targetUserIds
            )

            1 -> ImageChatItem(
                userId = socketChatMessage.userId,
                displayName = socketChatMessage.displayName,
                isOwn = false,
                caption = null,
                link = socketChatMessage.payload,
                time = formatTime(socketChatMessage.createdAt) ?: throw IllegalStateException("Message time is null"),
                attachmentUrl = socketChatMessage.channelId,
                reactions = socketChatMessage.targetUserIds
            )

            2 -> {
                // For a payload such as {"name":"a.pdf","size":2048,"link":"..."} this yields name
                // a.pdf and size 2048; text that is not JSON or not an object throws, a missing
                // key makes getValue throw, and a size that is not a whole number makes long
                // throw.
                val payloadJson = Json.parseToJsonElement(socketChatMessage.payload)
                val jsonObject = payloadJson.jsonObject
                val fileName = jsonObject.getValue("name").jsonPrimitive.content
                val fileSize = jsonObject.getValue("size").jsonPrimitive.long
                val fileUrl = jsonObject.getValue("link").jsonPrimitive.content

                FileChatItem(
                    userId = socketChatMessage.userId,
                    displayName = socketChatMessage.displayName,
                    isOwn = false,
                    caption = null,
                    name = fileName,
                    link = fileUrl,
                    fileSize = fileSize,
                    time = formatTime(socketChatMessage.createdAt) ?: throw IllegalStateException("Message time is null"),
                    attachmentUrl = socketChatMessage.channelId,
                    reactions = socketChatMessage.targetUserIds
                )
            }

            else -> throw UnsupportedOperationException("Message type ${socketChatMessage.payloadType} not supported")
        }
    }

    /**
     * Returns null rather than throwing when the formatter fails, and each caller turns that null
     * into an IllegalStateException; for example a createdAt of 90 reaches the formatter as 90000.
     */
    private fun formatTime(time: Long): String? {
        return try {
            // We set the epoch time in seconds, so we need to convert it to milliseconds
            timeFormatter.formatDuration(time * 1000)
        } catch (e: Exception) {
            null
        }
    }
}
