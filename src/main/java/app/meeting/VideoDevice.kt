package app.meeting

/**
 * A camera the local user can send video from; id tells the cameras apart.
 */
data class VideoDevice(val id: String, val displayName: String) {
    companion object {
        /** The two cameras of a phone: front first, then back. */
        val DEFAULT_CAMERAS = listOf(VideoDevice("front", "Front camera"), VideoDevice("back", "Back camera"))
    }
}
