package media

import app.state.transform.AudioTrack
import app.state.transform.MediaStream
import app.state.transform.VideoTrack
import app.zendanex.SelfController

/**
 * The local user's microphone, camera and screen streams and tracks
 * (io.evbenor.core.media.CommonMediaUtils implements it).
 */
interface MediaUtils {
    fun getVideoTrack(): VideoTrack?

    fun getAudioStream(): MediaStream?

    fun getVideoStream(): MediaStream?

    /** The screen's track and stream once the user has agreed to the capture; null otherwise. */
    fun getScreenshareStream(selfController: SelfController): Pair<VideoTrack, MediaStream>?

    fun switchCamera(cameraInUse: String)

    fun stopVideo()

    fun resumeVideo()

    fun stopAudio()

    fun stopScreenshare()

    fun createAudioTrack(): AudioTrack?

    fun createVideoTrack(): VideoTrack?

    fun setPlatform(platform: String)

    fun dispose()
}
