package hive

import app.rtp2.RtpCodec
import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack

/**
 * Consumer settings where everything is nullable except stream; appData and encodings are untyped
 * maps.
 */
internal data class ConsumerOptions(
    val track: MediaStreamTrack?,
    val stream: MediaStream,
    val encodings: List<Map<*, *>>?,
    val codec: RtpCodec?,
    val paused: Boolean?,
    val enabled: Boolean?,
    val stopped: Boolean?,
    val appData: Map<*, *>?

)
