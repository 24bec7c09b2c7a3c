package core.room.participants

/**
 * What the media layer hands over to produce a track on a send transport; the JSON fields are
 * kept as the text they arrived in.
 */
data class ProducerParams(
    val transportId: String,
    val kind: String,
    val rtpParameters: String,
    val appData: String?,
)
