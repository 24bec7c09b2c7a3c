package app.chat.ui

import app.zendanex.MeetingServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * Exposes live stream meeting specific properties and methods.
 */
class LiveStreamHelper(private val controller: MeetingServices) {
  /**
   * Each instance creates its own single thread. Launches run there one at a time, in call order.
   */
  private val scope = CoroutineScope(newSingleThreadContext("AcmeLiveStream"))

  /**
   * Id of the meeting.
   */
  val meetingId get() = controller.mediaController.state.roomName

  val roomState get() = controller.mediaController.state.state

  /**
   * Start live stream.
   */
  fun startStream() {
    // This returns at once. The media call completes later on the helper's thread.
    scope.launch { controller.mediaController.stopMedia() }
  }

  /**
   * Stop live stream.
   */
  fun stopStream() {
    scope.launch { controller.mediaController.resetMedia() }
  }
}
