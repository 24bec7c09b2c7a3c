/*
 * Builds a ScreenCapturerAndroid from the given Intent for the base controller, with a fixed 30
 * fps and a 1280x720 capture size.
 */
package app.media2

import android.content.Intent
import android.media.projection.MediaProjection
import io.evbenor.webrtc.VideoCapturerController
import io.webrtc.ScreenCapturerAndroid
import io.webrtc.Size
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource

internal class ScreenShareCapturer(
  videoSource: VideoSource,
  private val intent: Intent,
) : VideoCapturerController(videoSource) {

  override fun getFrameRate(): Int = 30

  override fun createVideoCapturer(): VideoCapturer {
    return ScreenCapturerAndroid(intent, ProjectionCallback())
  }

  override fun getCaptureSize(): Size = Size(1280, 720)
  /**
   * Overrides no callback methods, so projection events such as a stop are not handled.
   */
  class ProjectionCallback : MediaProjection.Callback()
}
