// Stands in for the WebRTC wrapper library's platform holders: the application context it was
// started with, the one native factory, and the camera capturer. A device: nothing is captured.
package io.evbenor.webrtc

import android.annotation.SuppressLint
import android.content.Context
import io.webrtc.PeerConnectionFactory
import io.webrtc.Size
import io.webrtc.SurfaceTextureHelper
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource
import transform.VideoConstraints

@SuppressLint("StaticFieldLeak")
object ApplicationContextHolder {
    private var context: Context? = null

    /** The application's context: the one the host set, else the running application. */
    val applicationContext: Context
        get() = context ?: (Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context).also { context = it }

    fun setApplicationContext(context: Context) {
        this.context = context.applicationContext
    }
}

object WebRtcPlatform {
    private val factory by lazy { PeerConnectionFactory() }

    fun factory(): PeerConnectionFactory = factory
}

/** The camera capturer for the given constraints; it opens no camera. */
class LocalVideoCapturer(
    private val constraints: VideoConstraints,
    videoSource: VideoSource,
) : VideoCapturerController(videoSource) {
    var textureHelper: SurfaceTextureHelper? = SurfaceTextureHelper()
        private set

    override fun createVideoCapturer(): VideoCapturer = object : VideoCapturer {
        override fun startCapture(width: Int, height: Int, framerate: Int) {}

        override fun stopCapture() {}

        override fun dispose() {}
    }

    override fun getCaptureSize(): Size = Size(constraints.width ?: 1280, constraints.height ?: 720)

    override fun getFrameRate(): Int = constraints.frameRate?.toInt() ?: 30
}
