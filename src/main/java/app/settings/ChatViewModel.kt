/*
 * Holds the signed-in user's sync state and the chat state as LiveData, which start() fills from
 * the participant of a lazily fetched meeting client.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.zendanex.StageStatus
import app.meeting.MeetingClient
import app.resources.MeetingProvider as AppResources
import chat.state.ChatState
import chat.state.SyncState

class ChatViewModel: ViewModel() {

    internal val userState = MutableLiveData<SyncState>()
    internal val chatState = MutableLiveData<ChatState>()

    private val chatServices: MeetingClient by lazy {
        AppResources.getMeetingClient()
    }

    val session get() = chatServices.participant

    fun start() {
        userState.value = SyncState.Synced(session.user)

        // Chat is Active only when it is enabled, the session is live, and either the stage is
        // active or the participant is on stage. For example, enabled and live but off an inactive
        // stage gives Opened.
        chatState.value =
            if (session.isChatEnabled && (session.stage.state.isActive || session.stageStatus == StageStatus.ON_STAGE) && session.isLive) {
                ChatState.Active(session.activeChatId)
            } else {
                ChatState.Opened
            }
    }

}
