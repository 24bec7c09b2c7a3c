// Stands in for the meeting SDK's native WebRTC media track (no native media here).
package app.state.transform

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

open class MediaStreamTrack(
    val id: String,
    val kind: MediaKind,
) {
    @set:JvmName("updateEnabled")
    var enabled: Boolean = true

    var isEnabled: Boolean
        @JvmName("isEnabledValue") get() = enabled
        @JvmName("setEnabledValue") set(value) {
            enabled = value
        }

    internal var ended: Boolean = false

    /** Whether the source has stopped giving frames; a stand-in track never is. */
    val muted: Boolean = false

    /** The native source of the track's media; a stand-in track has none. */
    fun source(): Any? = null

    internal val endedEvents = MutableSharedFlow<Unit>(replay = 1)

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun stop() {
        if (!ended) {
            ended = true
            endedEvents.tryEmit(Unit)
        }
    }
}

/** The track's events; the only one a stand-in track has is its end. */
fun MediaStreamTrack.trackEvents(): Flow<Unit> = endedEvents
