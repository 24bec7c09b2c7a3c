// Stands in for the WebRTC library's native streams, tracks and sources, as its factory makes them.
// A device: the tracks carry no audio or video.
package io.webrtc

class MediaStream(val id: String) {
    val audioTracks: MutableList<AudioTrack> = mutableListOf()
    val videoTracks: MutableList<VideoTrack> = mutableListOf()

    fun addTrack(track: AudioTrack): Boolean = audioTracks.add(track)

    fun addTrack(track: VideoTrack): Boolean = videoTracks.add(track)
}

abstract class MediaStreamTrack(val id: String, val kind: String) {
    var enabled: Boolean = true
    var ended: Boolean = false
        private set

    fun setEnabled(enabled: Boolean): Boolean {
        this.enabled = enabled
        return true
    }

    fun dispose() {
        ended = true
    }
}

class AudioTrack(id: String, val source: AudioSource) : MediaStreamTrack(id, "audio")

class VideoTrack(id: String, val source: VideoSource) : MediaStreamTrack(id, "video")

class AudioSource(val constraints: MediaConstraints)

/** Makes the native streams, sources and tracks. */
class PeerConnectionFactory {
    fun createLocalMediaStream(id: String): MediaStream = MediaStream(id)

    fun createVideoSource(isScreencast: Boolean): VideoSource? = VideoSource(isScreencast)

    fun createVideoTrack(id: String, source: VideoSource): VideoTrack? = VideoTrack(id, source)

    fun createAudioSource(constraints: MediaConstraints): AudioSource = AudioSource(constraints)

    fun createAudioTrack(id: String, source: AudioSource): AudioTrack? = AudioTrack(id, source)
}
