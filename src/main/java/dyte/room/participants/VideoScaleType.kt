package dyte.room.participants

/**
 * How a video frame is fitted into its view.
 */
enum class VideoScaleType {
    SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
}
