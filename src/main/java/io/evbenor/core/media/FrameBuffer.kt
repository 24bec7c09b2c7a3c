package io.evbenor.core.media

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * Holds the pixel data of a frame that is handed to the middlewares for frame manipulation.
 */
class FrameBuffer(private val byteArray: ByteArray) {
    /**
     * width and height are shared by all buffers and default to 1280x720. toBitmap uses the values
     * current when it is called.
     */
    companion object FACTORY {
        private var width: Int = 1280
        private var height: Int = 720

        fun setHeight(i: Int) {
            height = i
        }

        fun setWidth(i: Int) {
            width = i
        }

        fun fromBitmap(bitmap: Bitmap): FrameBuffer {
            // For 1280x720 ARGB_8888 this is 1280*720*4 = 3,686,400 bytes.
            val allocate = ByteBuffer.allocate(bitmap.byteCount)
            bitmap.copyPixelsToBuffer(allocate)
            return fromByteBuffer(allocate)
        }

        /**
         * array() requires a heap-backed buffer, because a direct buffer throws.
         */
        fun fromByteBuffer(byteBuffer: ByteBuffer): FrameBuffer = FrameBuffer(byteBuffer.array())
    }

    // Transform the data of this buffer into a Bitmap
    fun toBitmap(): Bitmap{
        val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        createBitmap.copyPixelsFromBuffer(asByteBuffer())
        return createBitmap
    }

    fun asByteBuffer(): ByteBuffer = ByteBuffer.wrap(byteArray)
}
