/*
 * Open base of consumer ids, pause and close flags and media kind, overridden by ConsumerOptions2.
 */
package hive

import app.state.transform.MediaKind

internal open class ConsumeInfo(
    open val consumerId: String,
    open val trackId: String,
    open val streamId: String,
    open val paused: Boolean,
    open val closed: Boolean,
    open val kind: MediaKind
)
