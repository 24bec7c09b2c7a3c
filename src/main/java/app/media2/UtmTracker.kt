package app.media2

/**
 * The local user's media as the stage turns it off (missing in the tree, written from
 * stage.StageController2, its caller): the microphone, camera and screen share tracks.
 */
interface UtmTracker {
    fun stopAudio()

    fun stopVideo()

    fun stopScreenshare()
}
