/*
 * Serializable record of one chunk string with its index, total count and message id.
 */
package hive

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.media.hive.DCMessageChunked")
internal class ChunkedMessage(
    val id: String,
    val count: Int,
    val chunkIndex: Int,
    val chunk: String,
)
