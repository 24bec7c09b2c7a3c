package app.media2

import io.evbenor.core.media.FrameBuffer

/**
 * A video middleware that the host app registers to change each captured camera frame
 * (MiddlewareRegistry, ScreenShareSource); a null result drops the frame.
 */
interface RoomMiddleware {
    fun transform(frame: FrameBuffer): FrameBuffer?
}
