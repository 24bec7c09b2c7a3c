/*
 * Groups a mid with its receiver, plus a track and transceiver that may be null.
 */
package hive

import app.state.transform.MediaStreamTrack
import app.state.transform.RtpReceiver
import app.state.transform.RtpTransceiver

class TransportParams(
    val mid: String,
    val receiver: RtpReceiver,
    val track: MediaStreamTrack?,
    val transceiver: RtpTransceiver?
)
