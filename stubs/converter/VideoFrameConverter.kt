// Stands in for the video frame to bitmap converter of the WebRTC layer, a renderer: the bitmap has
// the frame's size and no pixels, since frames carry none here.
package converter

import android.graphics.Bitmap
import io.webrtc.VideoFrame

class VideoFrameConverter(private val frame: VideoFrame, private val rotation: Int, private val timestampNs: Long) {
    fun convert(): Bitmap? = Bitmap.createBitmap(frame.buffer.width, frame.buffer.height, Bitmap.Config.ARGB_8888)
}
