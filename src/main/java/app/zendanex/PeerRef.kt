package app.zendanex

/**
 * A remote peer's producer as Hive announces it: kind is "audio" or "video".
 */
data class PeerRef(
    val producerId: String,
    val kind: String,
    val paused: Boolean,
    val isScreenShare: Boolean,
    val peerId: String,
)
