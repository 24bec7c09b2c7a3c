package hive

import app.state.transform.MediaKind

/**
 * The server's answer to a consume request for one producer.
 */
internal class HiveConsumerStateObject(
    val id: String,
    val streamId: String,
    val trackId: String,
    val producerPaused: Boolean,
    val screenShare: Boolean,
    val kind: MediaKind,
)
