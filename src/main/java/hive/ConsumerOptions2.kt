/*
 * ConsumeInfo subclass that overrides all six base properties from its constructor and adds
 * producer id, producing peer id and app data.
 */
package hive

import app.state.transform.MediaKind

internal class ConsumerOptions2(
    override val consumerId: String,
    override val trackId: String,
    override val streamId: String,
    override val paused: Boolean,
    override val closed: Boolean,
    override val kind: MediaKind,
    val producerId: String,
    val producingPeerId: String,
    val appData: Map<String, Any>
) :
    ConsumeInfo(
        consumerId, trackId,
        streamId, paused,
        closed, kind
    )
