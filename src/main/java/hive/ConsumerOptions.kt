package hive

import app.state.transform.MediaKind

/**
 * What a consume request names: the remote producer, the peer producing it, its kind, whether it
 * is paused, and its appData (e.g. "screenShare"). id is the consumer id when already known.
 */
internal class ConsumerOptions(
    id: String?,
    producerId: String,
    producingPeerId: String,
    kind: MediaKind,
    paused: Boolean?,
    appData: Map<String, Any>?
) : ProducerInfo(id, producerId, producingPeerId, kind, paused, appData)
