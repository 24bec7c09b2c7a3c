/*
 * Tracks the local cameras and audio output devices for a call and lets callers switch between
 * them. init must run first: it builds the camera manager from the Application returned by
 * utilsProvider.audio.getRoom(), fills videoDevices and picks a front camera, then creates and
 * starts an InCallManagerModule on the Activity from getSelf() with this object as its listener,
 * and fills audioDevices. The audio list is rebuilt whenever onEvent receives
 * "onAudioDeviceChanged". Camera switches go through the provider's video controller, and audio
 * selection is mapped to AudioDeviceType and handed to the module.
 */
package app.video2

import android.app.Activity
import android.app.Application
import camera.LocalCameraManager
import io.evbenor.core.incallmanager.InCallManagerModule
import io.evbenor.core.incallmanager.InCallManagerModule.AudioDeviceType
import io.evbenor.core.media.CommonMediaUtils
import listeners.InCallManagerListener
import app.zendanex.LivestreamEvent
import dyte.room.participants.AudioDevice
import room.participants.CameraFacing
import dyte.room.participants.DyteAudioDevice as LocalAudioDevice
import dyte.room.participants.Peer
import dyte.telemetry.TelemetryLogger

class MediaUtils(
    private val utilsProvider: ConnectionProvider,
    showParticipantsAudio: Boolean,
    showParticipantsVideo: Boolean
) : CommonMediaUtils(
    showParticipantsAudio,
    showParticipantsVideo
), MediaUtilsApi,
    InCallManagerListener {
    /**
     * Assigned only in init, so getLocalPeer, setLocalPeer or an audio refresh before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inCallManagerModule: InCallManagerModule
    private lateinit var dyteCameraManager: LocalCameraManager
    /**
     * Stays null until init finds a front camera or setStatus picks one; getStatus then falls back
     * to the first video device.
     */
    private var selectedCamera: Peer? = null
    /**
     * Cleared and refilled in place, and getPeers returns this same list object, so callers
     * holding it see later refreshes.
     */
    private val audioDevices = ArrayList<LocalAudioDevice>()
    private val videoDevices = ArrayList<Peer>()

    /**
     * Rebuilds the list from the module's current devices in the module's order, keeping any
     * duplicates; each type becomes a labelled LocalAudioDevice, and NONE becomes an "unknown"
     * UNKNOWN entry.
     */
    private fun refreshAudioDevices() {
        val updatedDevices = inCallManagerModule.getAudioDevices()
        audioDevices.clear()
        updatedDevices.forEach {
            when (it) {
                // add other device types here
                AudioDeviceType.SPEAKER_PHONE -> {
                    audioDevices.add(
                        LocalAudioDevice(
                            "speaker",
                            AudioDevice.SPEAKER
                        )
                    )
                }

                AudioDeviceType.WIRED_HEADSET -> {
                    audioDevices.add(LocalAudioDevice("wired", AudioDevice.WIRED))
                }

                AudioDeviceType.EARPIECE -> {
                    audioDevices.add(
                        LocalAudioDevice(
                            "earpiece",
                            AudioDevice.EAR_PIECE
                        )
                    )
                }

                AudioDeviceType.BLUETOOTH -> {
                    audioDevices.add(
                        LocalAudioDevice(
                            "bluetooth",
                            AudioDevice.BLUETOOTH
                        )
                    )
                }

                AudioDeviceType.NONE -> {
                    audioDevices.add(
                        LocalAudioDevice(
                            "unknown",
                            AudioDevice.UNKNOWN
                        )
                    )
                }
            }
        }
    }

    /**
     * With no front camera at init and no setStatus call, this returns the first listed camera;
     * with no cameras at all it returns null.
     */
    override fun getStatus(): Peer? {
        return selectedCamera ?: videoDevices.firstOrNull()
    }

    /**
     * The camera is only switched when the device differs by equals, so picking the current camera
     * again does nothing; selectedCamera is assigned after switchCamera, so it keeps its old value
     * if that call throws.
     */
    override fun setStatus(device: Peer) {
        TelemetryLogger.debug("LocalMediaHandler::setVideoDevice::${device.facing}")
        if (selectedCamera != device) {
            utilsProvider.listener.getVideoController()
                .switchCamera(device.id)
            selectedCamera = device
        }
    }

    override fun init() {
        // The cast throws ClassCastException if getRoom() does not return an Application.
        dyteCameraManager = LocalCameraManager(utilsProvider.audio.getRoom() as Application)
        videoDevices.clear()
        videoDevices.addAll(dyteCameraManager.getVideoDevices())
        TelemetryLogger.info("LocalMediaHandler::video_devices::${videoDevices.map { it.facing }}")
        // Null when no camera faces front.
        selectedCamera = videoDevices.firstOrNull { it.facing == CameraFacing.FRONT }
        inCallManagerModule =
            InCallManagerModule(utilsProvider.audio.getSelf() as Activity, this)

        // The module is started before refreshAudioDevices reads its device list, and the route is
        // updated only after that list is built.
        inCallManagerModule.start("audio", true, "")
        refreshAudioDevices()
        TelemetryLogger.info("LocalMediaHandler::audio_devices::${audioDevices.map { it.type }}")
        inCallManagerModule.updateAudioRoute()
    }

    override fun onEvent(event: String?, data: Any?) {
        // Only "onAudioDeviceChanged" has an effect; the other named events, unknown names and
        // null are ignored.
        when (event) {
            "onAudioDeviceChanged" -> {
                TelemetryLogger.debug("LocalMediaHandler::onAudioDeviceChanged")
                refreshAudioDevices()
                // Each device change also reports the Connecting state through the provider's
                // event emitter.
                utilsProvider.listener.getEventEmitter()
                    .onStateChange(LivestreamEvent.Connecting)
            }

            "NoisyAudio" -> {}
            "WiredHeadset" -> {}
            "Proximity" -> {}
            "onAudioFocusChange" -> {}

            "MediaButton" -> {}
        }
    }

    /**
     * Does nothing, so both device lists and the camera selection survive a reset.
     */
    override fun reset() {}

    // MediaUtilsApi's getters and setter, by their Java names
    override fun getParticipants(): List<Peer> {
            // Returns the live list that init filled, not a copy.
            return videoDevices
        }

    override fun getPeers(): List<LocalAudioDevice> {
            return audioDevices
        }
    /**
     * Finds the active device by matching its name to each AudioDevice's systemName; with nothing
     * selected or no match it returns a fresh UNKNOWN placeholder that is not in audioDevices.
     */
    override fun getLocalPeer(): LocalAudioDevice {
            val active = inCallManagerModule.getSelectedAudioDevice()
            if (active != null) {
                return audioDevices.find { it.type.systemName == active.name }
                    ?: LocalAudioDevice("unknowm", AudioDevice.UNKNOWN)
            }
            return LocalAudioDevice(
                "unknowm",
                AudioDevice.UNKNOWN
            )
        }
    /**
     * UNKNOWN and any other unmapped type are ignored; the device list is not refreshed here but
     * only through onEvent.
     */
    override fun setLocalPeer(value: LocalAudioDevice) {
            TelemetryLogger.debug("LocalMediaHandler::setAudioDevice::${value.type}")
            when (value.type) {
                AudioDevice.SPEAKER -> {
                    inCallManagerModule.selectAudioDevice(
                        AudioDeviceType.SPEAKER_PHONE
                    )
                }

                AudioDevice.WIRED -> {
                    inCallManagerModule.selectAudioDevice(AudioDeviceType.WIRED_HEADSET)
                }

                AudioDevice.EAR_PIECE -> {
                    inCallManagerModule.selectAudioDevice(AudioDeviceType.EARPIECE)
                }

                AudioDevice.BLUETOOTH -> {
                    inCallManagerModule.selectAudioDevice(AudioDeviceType.BLUETOOTH)
                }

                else -> {}
            }
        }
}
