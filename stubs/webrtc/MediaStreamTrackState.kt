// Stands in for the WebRTC track ready state and the track's ended signal (no native media here).
package webrtc

import app.state.transform.MediaStreamTrack
import kotlinx.coroutines.flow.Flow

sealed class MediaStreamTrackState {
    object Live : MediaStreamTrackState()

    object Ended : MediaStreamTrackState()
}

val MediaStreamTrack.readyState: MediaStreamTrackState
    get() = if (ended) MediaStreamTrackState.Ended else MediaStreamTrackState.Live

val MediaStreamTrack.onEnded: Flow<Unit>
    get() = endedEvents
