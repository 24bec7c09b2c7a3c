package hive

import app.rtp2.ProducerHandler
import app.state.transform.MediaKind
import app.state.transform.MediaStreamTrack

/**
 * Producer owned by another peer; id, producerId, producingPeerId, kind, paused and appData are
 * also passed to ProducerInfo.
 */
internal data class RemoteProducer(
    override val id: String?, override val producerId: String,
    override val producingPeerId: String, override val kind: MediaKind, override var paused: Boolean?,
    override val appData: Map<String, Any>?, val localId: String, val handler: ProducerHandler,
    val track: MediaStreamTrack?, val enabled: Boolean?, val expiry: Long?
) : ProducerInfo(
    id = id, producerId = producerId,
    producingPeerId = producingPeerId, kind = kind, paused = paused,
    appData = appData
)
