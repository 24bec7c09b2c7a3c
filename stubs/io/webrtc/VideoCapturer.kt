// Stands in for the WebRTC library's video capture classes: a capturer, its source and the screen
// capturer. They are a device: no frames are captured or delivered here.
package io.webrtc

import android.content.Intent
import android.media.projection.MediaProjection

interface VideoCapturer {
    fun startCapture(width: Int, height: Int, framerate: Int)

    fun stopCapture()

    fun dispose()
}

/** A capture size in pixels. */
class Size(val width: Int, val height: Int)

/** Captures the screen that the projection consent [intent] grants; captures nothing here. */
class ScreenCapturerAndroid(
    val mediaProjectionPermissionResultData: Intent,
    val mediaProjectionCallback: MediaProjection.Callback,
) : VideoCapturer {
    var capturing: Boolean = false
        private set

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        capturing = true
    }

    override fun stopCapture() {
        capturing = false
    }

    override fun dispose() {
        capturing = false
    }
}

/** The source a capturer feeds; [isScreencast] marks a screen source. */
class VideoSource(val isScreencast: Boolean) {
    var videoProcessor: VideoProcessor? = null
        private set

    fun setVideoProcessor(processor: VideoProcessor?) {
        videoProcessor = processor
    }
}
