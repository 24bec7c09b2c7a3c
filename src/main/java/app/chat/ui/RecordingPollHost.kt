/*
 * Session wrapper that hands recording start and stop requests to a caller-supplied scope and
 * returns at once; state is read straight from the controller.
 */
package app.chat.ui

import app.zendanex.RecordingController
import app.zendanex.RecordingState
import core.SessionBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts and stops recordings on the serial scope. */
internal class RecordingPollHost(
    val recordingController: RecordingController,
    private val serialScope: CoroutineScope,
) : SessionBase<Unit>() {

    private val recordingControllerRef = recordingController

    fun startRecording() {
        serialScope.launch { recordingController.start() }
    }

    fun stopRecording() {
        serialScope.launch { recordingController.stop() }
    }

    /**
     * This can lag behind a start or stop just requested, because those run later on the scope.
     */
    fun getRecordingState(): RecordingState = recordingController.state
}
