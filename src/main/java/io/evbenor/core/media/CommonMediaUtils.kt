/*
 * Acquires and caches the local microphone, camera and screen-capture streams through the WebRtc
 * media devices and hands out their first tracks. Track creation goes through the stream getters:
 * createVideoTrack calls getVideoStream, which reuses the cached stream while its first video
 * track is live and otherwise blocks on getUserMedia; audio takes the same path. The cached
 * streams and tracks are shared by the enable/disable methods, switchCamera and dispose, while
 * frontFacing and platform only shape the next video request, so setPlatform must run before a
 * stream is requested to affect it.
 */
package io.evbenor.core.media

import app.zendanex.SelfController
import io.evbenor.webrtc.WebRtc
import kotlinx.coroutines.runBlocking
import media.MediaUtils
import dyte.telemetry.TelemetryLogger
import app.state.transform.AudioTrack
import webrtc.FacingMode
import webrtc.MediaDevices
import webrtc.MediaStreamTrackState
import app.state.transform.MediaStream
import webrtc.RoomConfig
import app.state.transform.VideoTrack
import webrtc.audioTracks
import webrtc.readyState
import webrtc.videoTracks

/**
 * The constructor flags go to WebRtc.initialize; an exception there is only printed, so
 * construction still succeeds.
 */
abstract class CommonMediaUtils(hasAudio: Boolean, hasVideo: Boolean) : MediaUtils {
	private var audioTrack: AudioTrack? = null
	private var videoTrack: VideoTrack? = null

	private var videoStream: MediaStream? = null
	private var audioStream: MediaStream? = null
	private var screenshareStream: MediaStream? = null

	private var platform: String = "android"

	private var frontFacing = false

	init {
		try {
			WebRtc.initialize(hasAudio, hasVideo)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		// We start with the camera facing the user.
		frontFacing = true
	}

	override fun getVideoTrack(): VideoTrack? {
		val videoTrack = videoTrack
		// A disabled track is still reused, since only the Ended state forces createVideoTrack to
		// fetch a new stream.
		return if (videoTrack != null && videoTrack.readyState !is MediaStreamTrackState.Ended) {
			videoTrack
		} else {
			createVideoTrack()
		}
	}

	override fun getAudioStream(): MediaStream? {
		audioStream?.let { audioStream ->
			val trackState = audioStream.audioTracks?.firstOrNull()?.readyState
			if (trackState is MediaStreamTrackState.Live) {
				TelemetryLogger.debug("DyteCommonMediaUtils::getAudioStream::stream_exists")
				return audioStream
			}
		}

		// If audio track is ended, we try to get a new user media stream.
		TelemetryLogger.debug("DyteCommonMediaUtils::getAudioStream::getUserMedia")
		// runBlocking holds the calling thread until the request finishes; on failure audioStream
		// keeps its previous value, so the result may be the old ended stream or null.
		runBlocking {
			try {
				audioStream = MediaDevices.getUserMedia { audio(true) }
				TelemetryLogger.debug("DyteCommonMediaUtils::getAudioStream::getUserMedia::success")
			} catch (e: Exception) {
				TelemetryLogger.errorWithCause(
					"DyteCommonMediaUtils::getAudioStream::getUserMedia::error", e
				)
			}
		}

		return audioStream
	}

	override fun getVideoStream(): MediaStream? {
		videoStream?.let { videoStream ->
			val trackState = videoStream.videoTracks?.firstOrNull()?.readyState
			if (trackState is MediaStreamTrackState.Live) {
				TelemetryLogger.debug("DyteCommonMediaUtils::getVideoStream::getUserMedia::stream_exists")
				return videoStream
			}
		}

		TelemetryLogger.debug("DyteCommonMediaUtils::getVideoStream::getUserMedia")

		// Only request a video stream when the list is not empty.
		if (runBlocking { RoomConfig.fetchIds().isNotEmpty() }) {
			// When fetchIds returns an empty list this block is skipped and the cached, possibly
			// ended, stream or null is returned.
			runBlocking {
				try {
					// On iOS only the facing mode is constrained.
					videoStream = if (platform == "iOS") {
						MediaDevices.getUserMedia {
							video {
								facingMode(if (frontFacing) FacingMode.User else FacingMode.Environment)
							}
						}
					} else {
						MediaDevices.getUserMedia {
							video {
								facingMode(if (frontFacing) FacingMode.User else FacingMode.Environment)
								// Every platform string other than exactly "iOS" gets these fixed
								// 640x480 at 30 fps constraints.
								width(640)
								height(480)
								frameRate(30.0)
							}
						}
					}
					TelemetryLogger.debug("DyteCommonMediaUtils::getVideoStream::getUserMedia::success")
				} catch (e: Exception) {
					TelemetryLogger.errorWithCause(
						"DyteCommonMediaUtils::getVideoStream::getUserMedia::error", e
					)
				}
			}
		}

		return videoStream
	}

	override fun getScreenshareStream(selfController: SelfController): Pair<VideoTrack, MediaStream>? {
		TelemetryLogger.debug("DyteCommonMediaUtils::getScreenshareStream")
		return try {
			val mediaStream = MediaDevices.getDisplayMedia()
			TelemetryLogger.info("DyteCommonMediaUtils::getScreenshareStream::gotScreenShareMediaStream")

			// The stream is stored before the null check, so a null result also clears any earlier
			// screenshare reference.
			screenshareStream = mediaStream
			if (mediaStream == null) {
				TelemetryLogger.debug("DyteCommonMediaUtils::getScreenShareStream::mediaStream is null")
				return null
			}

			TelemetryLogger.debug("DyteCommonMediaUtils::getScreenShareStream::success")
			// If the stream has no video track, the !! throws and the catch below returns null
			// while screenshareStream stays set.
			Pair(screenshareStream?.videoTracks?.firstOrNull()!!, screenshareStream!!)
		} catch (e: Exception) {
			TelemetryLogger.errorWithCause(
				"DyteCommonMediaUtils::getScreenshareStream::getUserMedia::error", e
			)
			null
		}
	}

	override fun switchCamera(cameraInUse: String) {
		// Only switch camera if the video track is enabled.
		runBlocking {
			// A null track fails this check just like a disabled one, so nothing is switched.
			if (videoTrack?.isEnabled != true) {
				TelemetryLogger.info("DyteCommonMediaUtils | switchCamera | video track is not enabled, not switching camera")
			} else {
				TelemetryLogger.info("DyteCommonMediaUtils | switchCamera | switching camera")
				videoTrack?.switchDevice(cameraInUse)
				// The flag is flipped only after switchDevice returns; the next getUserMedia
				// request in getVideoStream reads it to choose User or Environment facing.
				frontFacing = !frontFacing
			}
		}
	}

	override fun stopVideo() {
		videoTrack?.isEnabled = false
		TelemetryLogger.info("DyteCommonMediaUtils | video stopped")
	}

	override fun resumeVideo() {
		videoTrack?.isEnabled = true
		TelemetryLogger.debug("DyteCommonMediaUtils | video resumed")
	}

	override fun stopAudio() {
		audioTrack?.isEnabled = false
		TelemetryLogger.info("DyteCommonMediaUtils | audio stopped")
	}

	/**
	 * The reference is dropped without calling release, unlike dispose.
	 */
	override fun stopScreenshare() {
		screenshareStream = null
		MediaDevices.stopScreenCapture()
	}

	override fun createAudioTrack(): AudioTrack? {
		TelemetryLogger.info("DyteCommonMediaUtils::createAudioTrack")
		// A cached live stream yields its existing first track, so a new track appears only after
		// the stream was re-requested.
		audioTrack = getAudioStream()?.audioTracks?.firstOrNull()
		return audioTrack
	}

	override fun createVideoTrack(): VideoTrack? {
		TelemetryLogger.info("DyteCommonMediaUtils::createVideoTrack")
		videoTrack = getVideoStream()?.videoTracks?.firstOrNull()
		return videoTrack
	}

	override fun setPlatform(platform: String) {
		this.platform = platform
	}

	override fun dispose() {
		// One try covers all releases, so an exception skips the remaining releases, yet the
		// fields below are still cleared.
		try {
			stopVideo()
			stopAudio()
			videoStream?.release()
			audioStream?.release()
			screenshareStream?.release()
		} catch (e: Exception) {
			TelemetryLogger.warnWithCause(
				"DyteCommonMediaUtils | dispose mediaStream release failed", e
			)
		}

		videoStream = null
		audioStream = null
		screenshareStream = null

		TelemetryLogger.info("DyteCommonMediaUtils | audio/video streams disposed")
	}
}
