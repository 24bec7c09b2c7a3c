// Stands in for the meeting SDK's native media handler options (run and send settings).
package handler

import app.state.transform.Item
import app.state.transform.MediaStreamTrack
import app.state.transform.SessionKind

class HandlerRunOptions(
    val direction: SessionKind,
    val iceServers: List<Any?>,
    val iceTransportPolicy: Any?,
    val additionalSettings: Any?,
    val proprietaryConstraints: Any?,
    val onTrack: (Item) -> Unit,
)

class HandlerSendOptions(
    val track: MediaStreamTrack?,
    val stream: Any?,
    val screenShare: Boolean,
    val encodings: List<Any?>,
    val codecOptions: Any?,
)
