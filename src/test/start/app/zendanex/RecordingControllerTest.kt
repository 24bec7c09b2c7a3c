/*
 * Checks the refusals of RecordingController2 with no server to reach. A controller built without
 * the recording right refuses both start and stop with Record_Permission_Not_Given. A controller
 * with the right refuses stop with No_Active_Recording_Found while idle. In both cases the
 * controller stays IDLE, and in the unpermitted case its listener hears no state at all.
 */
package app.zendanex

import app.callbacks.ConnectionStateListener
import app.meeting.ChatException
import app.meeting.RecordingError
import app.meeting.Result
import app.network3.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import socket2.SockratesSocketService
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recording's refusals: recording is a host right, and only a running recording can be stopped. */
@RunWith(RobolectricTestRunner::class)
class RecordingControllerTest {

    /**
     * Builds the controller on clients aimed at a host under the reserved .invalid domain, which
     * never resolves; permitted is the recording right handed to the controller.
     */
    private fun recording(permitted: Boolean): RecordingController2 {
        val api = ApiClient("meeting.invalid", "token-1", "peer-1", "room-1", "meeting-1", "org-1", true)
        val socket = SockratesSocketService("meeting.invalid", "peer-1", "room-1", "token-1", true)
        return RecordingController2(api, permitted, socket, kotlinx.coroutines.GlobalScope)
    }

    /**
     * Casts a result to Failure and its error to ChatException, so a Success or another error type
     * fails the test with a ClassCastException.
     */
    private fun Result<Unit>.errorCode() = ((this as Result.Failure).error as ChatException).code

    @Test
    fun aParticipantWithoutTheRecordingRightIsRefusedAndNothingChanges() = runBlocking {
        val controller = recording(permitted = false)
        val heard = mutableListOf<RecordingState>()
        controller.addListener(object : ConnectionStateListener {
            override fun onStateChanged(state: RecordingState) {
                heard.add(state)
            }
        })

        assertEquals(RecordingError.Record_Permission_Not_Given.code, controller.start().errorCode())
        assertEquals(RecordingError.Record_Permission_Not_Given.code, controller.stop().errorCode())
        assertEquals(RecordingState.IDLE, controller.state)
        assertTrue(heard.isEmpty())
    }

    @Test
    fun theHostCannotStopARecordingThatIsNotRunning() = runBlocking {
        val controller = recording(permitted = true)

        assertEquals(RecordingError.No_Active_Recording_Found.code, controller.stop().errorCode())
        assertEquals(RecordingState.IDLE, controller.state)
    }
}
