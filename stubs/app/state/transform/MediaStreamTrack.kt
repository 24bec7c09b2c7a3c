// Stands in for the meeting SDK's native WebRTC media track (no native media here).
package app.state.transform

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

open class MediaStreamTrack(
    val id: String,
    val kind: MediaKind,
) {
    var enabled: Boolean = true

    internal var ended: Boolean = false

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

fun MediaStreamTrack.trackEndedEvents(): Flow<Unit> = endedEvents
