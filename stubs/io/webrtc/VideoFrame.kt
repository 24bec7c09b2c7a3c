// Stands in for the WebRTC library's video frames, their buffers and the classes that move them
// (sinks, processors, the texture helper, the YUV converter). A renderer: frames here carry only their
// size and time, never pixels.
package io.webrtc

import android.graphics.Matrix
import android.os.Handler
import android.os.Looper

class VideoFrame(val buffer: Buffer, val rotation: Int, val timestampNs: Long) {
    /** Frames hold no native memory here, so there is nothing to free. */
    fun release() {}

    interface Buffer {
        val width: Int
        val height: Int

        fun toI420(): I420Buffer
    }

    interface TextureBuffer : Buffer {
        enum class Type { OES, RGB }
    }

    class I420Buffer(override val width: Int, override val height: Int) : Buffer {
        override fun toI420(): I420Buffer = this
    }
}

class TextureBufferImpl(
    override val width: Int,
    override val height: Int,
    val type: VideoFrame.TextureBuffer.Type,
    val id: Int,
    val transformMatrix: Matrix,
    val toI420Handler: Handler,
    val yuvConverter: YuvConverter,
    val releaseCallback: Runnable?,
) : VideoFrame.TextureBuffer {
    override fun toI420(): VideoFrame.I420Buffer = yuvConverter.convert(this)
}

class YuvConverter {
    fun convert(buffer: VideoFrame.TextureBuffer): VideoFrame.I420Buffer =
        VideoFrame.I420Buffer(buffer.width, buffer.height)

    fun release() {}
}

interface VideoSink {
    fun onFrame(frame: VideoFrame?)
}

interface VideoProcessor {
    fun onCapturerStarted(success: Boolean)

    fun onCapturerStopped()

    fun onFrameCaptured(frame: VideoFrame?)

    fun setSink(sink: VideoSink?)
}

/** The thread a capturer hands its frames on; here the main looper's. */
class SurfaceTextureHelper(val handler: Handler = Handler(Looper.getMainLooper()))

/** Key/value constraints for a media source, as strings. */
class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    val mandatory: MutableList<KeyValuePair> = mutableListOf()
    val optional: MutableList<KeyValuePair> = mutableListOf()
}
