// Stands in for the WebRTC wrapper library's common media classes: a stream of tracks around the
// native stream, its audio and video tracks, the capture constraints and their builder, and the
// permission errors. A device: no audio or video flows.
package transform

import io.evbenor.webrtc.VideoCapturerController

class MediaStream(val android: io.webrtc.MediaStream) {
    val id: String get() = android.id
    val tracks: MutableList<MediaStreamTrack> = mutableListOf()

    fun addTrack(track: MediaStreamTrack) {
        when (track) {
            is AudioTrack -> android.addTrack(track.android)
            is VideoTrack -> android.addTrack(track.android)
        }
        tracks.add(track)
    }
}

sealed class MediaStreamTrack {
    abstract val id: String
}

class AudioTrack(val android: io.webrtc.AudioTrack, val audioSource: io.webrtc.AudioSource) : MediaStreamTrack() {
    override val id: String get() = android.id
}

class VideoTrack(val android: io.webrtc.VideoTrack, val videoCaptureController: VideoCapturerController) :
    MediaStreamTrack() {
    override val id: String get() = android.id
}

class AudioConstraints(val echoCancellation: Boolean? = null, val noiseSuppression: Boolean? = null)

class VideoConstraints(
    val facingMode: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val frameRate: Double? = null,
)

class VideoConstraintsBuilder {
    private var facingMode: String? = null
    private var width: Int? = null
    private var height: Int? = null
    private var frameRate: Double? = null

    fun facingMode(mode: webrtc.FacingMode) {
        facingMode = mode.value
    }

    fun width(width: Int) {
        this.width = width
    }

    fun height(height: Int) {
        this.height = height
    }

    fun frameRate(frameRate: Double) {
        this.frameRate = frameRate
    }

    fun build(): VideoConstraints = VideoConstraints(facingMode, width, height, frameRate)
}

class MediaConfig(val audio: AudioConstraints?, val video: VideoConstraints?)

class MediaConfigBuilder {
    private var audio: AudioConstraints? = null
    private var video: VideoConstraints? = null

    fun audio(enabled: Boolean = true) {
        audio = if (enabled) AudioConstraints() else null
    }

    fun video(enabled: Boolean = true) {
        video = if (enabled) VideoConstraints() else null
    }

    /** Video with the given constraints (which camera, the size, the frame rate). */
    fun video(build: VideoConstraintsBuilder.() -> Unit) {
        video = VideoConstraintsBuilder().apply(build).build()
    }

    fun build(): MediaConfig = MediaConfig(audio, video)
}

/** The constraints of an audio source as the native side's key/value pairs. */
object MediaConstraintsUtil {
    fun mandatory(constraints: AudioConstraints): Map<String, String> = buildMap {
        constraints.echoCancellation?.let { put("googEchoCancellation", it.toString()) }
        constraints.noiseSuppression?.let { put("googNoiseSuppression", it.toString()) }
    }

    fun optional(constraints: AudioConstraints): Map<String, String> = emptyMap()
}

class CameraPermissionException : Exception("Camera permission is not granted")

class AudioPermissionException : Exception("Microphone permission is not granted")
