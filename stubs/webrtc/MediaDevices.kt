// Stands in for the WebRTC wrapper library's media devices and the track and stream names the media
// utilities read. The user's media and the screen come from the project's own media source
// (io.evbenor.core.media.MediaSource, which checks the permissions and captures); its tracks are handed
// on as the plain stream-track stand-ins. A device: no audio or video flows.
package webrtc

import app.meeting.VideoDevice
import app.state.transform.AudioStreamTrack
import app.state.transform.MediaStream
import app.state.transform.VideoStreamTrack
import io.evbenor.core.media.MediaSource
import transform.MediaConfigBuilder

object MediaDevices {
    /** The microphone and camera as [build] asks for them; a permission not granted throws. */
    suspend fun getUserMedia(build: MediaConfigBuilder.() -> Unit): MediaStream = streamOf(MediaSource.execute(build))

    /** The screen, once the user agreed to its capture; null before. */
    fun getDisplayMedia(): MediaStream? = MediaSource.stream?.let { streamOf(it) }

    /** Ends the screen capture. */
    fun stopScreenCapture() {
        MediaSource.release()
    }

    private fun streamOf(source: transform.MediaStream): MediaStream = MediaStream(source.id).apply {
        source.tracks.forEach { track ->
            addTrack(
                when (track) {
                    is transform.AudioTrack -> AudioStreamTrack(track.id)
                    is transform.VideoTrack -> VideoStreamTrack(track.id)
                }
            )
        }
    }
}

/** Which way the camera asked for looks. */
enum class FacingMode(val value: String) {
    User("user"),
    Environment("environment"),
}

/** The device's cameras. */
object RoomConfig {
    /** The ids of the phone's cameras (the tree's list of them). */
    suspend fun fetchIds(): List<String> = VideoDevice.DEFAULT_CAMERAS.map { it.id }
}

val MediaStream.audioTracks: List<AudioStreamTrack>
    get() = tracks.filterIsInstance<AudioStreamTrack>()

val MediaStream.videoTracks: List<VideoStreamTrack>
    get() = tracks.filterIsInstance<VideoStreamTrack>()
