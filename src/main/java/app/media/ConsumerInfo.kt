/*
 * Result of MediaSession.addProducer: local id, track, stream and a nullable RtpReceiver.
 */
package app.media

import app.state.transform.RtpReceiver
import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack

class ConsumerInfo(
    val localId: String,
    val track: MediaStreamTrack,
    val receiver: RtpReceiver?,
    val stream: MediaStream
)
