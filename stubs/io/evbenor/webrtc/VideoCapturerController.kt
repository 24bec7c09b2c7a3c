// Stands in for the WebRTC wrapper library's capturer controller: it creates the capturer that feeds
// a video source, starts it at the size and rate the subclass gives, and stops it. No frames flow.
package io.evbenor.webrtc

import io.webrtc.Size
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource

abstract class VideoCapturerController(protected val videoSource: VideoSource) {
    private var videoCapturer: VideoCapturer? = null

    protected abstract fun createVideoCapturer(): VideoCapturer

    protected abstract fun getCaptureSize(): Size

    protected abstract fun getFrameRate(): Int

    fun startCapture() {
        if (videoCapturer != null) return
        val capturer = createVideoCapturer()
        val size = getCaptureSize()
        capturer.startCapture(size.width, size.height, getFrameRate())
        videoCapturer = capturer
    }

    fun stopCapture() {
        videoCapturer?.stopCapture()
        videoCapturer?.dispose()
        videoCapturer = null
    }
}
