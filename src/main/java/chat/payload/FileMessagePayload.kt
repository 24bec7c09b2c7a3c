package chat.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A file message's payload text (chat/socket ChatSocketHandler): the JSON that the chat mappers
 * read back as "name", "link" and "size".
 */
@Serializable
data class FileMessagePayload(
    val name: String,
    @SerialName("link") val url: String,
    val size: Long,
)
