package app.media2

/**
 * The local user's media as the stage (stage.StageController2) turns it off: the microphone,
 * camera and screen share tracks.
 */
interface UtmTracker {
    fun stopAudio()

    fun stopVideo()

    fun stopScreenshare()
}
