/*
 * Open holder of producer ids, peer, kind, pause flag and app data, several of them nullable.
 */
package hive

import app.state.transform.MediaKind

internal open class ProducerInfo(
    open val id: String?,
    open val producerId: String,
    open val producingPeerId: String,
    open val kind: MediaKind,
    open var paused: Boolean?,
    open val appData: Map<String, Any>?
)
