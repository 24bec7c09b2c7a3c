// Stands in for the WebRTC library's peer connection (no media flows here): only the stream of its events,
// which StateFlowOps splits by kind (a data channel opened, an ICE candidate, a connection-state change, a
// negotiation result, renegotiation needed, a remote track). Nothing in this stand-in emits.
package app.state.transform

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class StateSource {
    private val events = MutableSharedFlow<ViewState>()

    fun states(): Flow<ViewState> = events
}

sealed class ViewState {
    class Opened(val channel: DataChannel) : ViewState()
    class Detailed(val model: Model) : ViewState()
    class Changed(val detail: Detail) : ViewState()
    class Ready(val result: Result) : ViewState()
    object Idle : ViewState()
    class Selected(val item: Item) : ViewState()
}

/** The ICE connection states. */
enum class Detail { New, Checking, Connected, Completed, Failed, Disconnected, Closed }

/** An ICE candidate of the connection (no members are read). */
class Model

/** The result the connection reports when ready (no members are read). */
class Result
