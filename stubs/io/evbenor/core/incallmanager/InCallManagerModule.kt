// Stands in for the in-call audio manager (the device's audio routing): a phone with its speaker and
// earpiece, routed to the speaker once started. No audio flows; a chosen route is kept and announced.
package io.evbenor.core.incallmanager

import android.app.Activity
import listeners.InCallManagerListener

class InCallManagerModule(private val activity: Activity, private val listener: InCallManagerListener) {
    enum class AudioDeviceType { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    private val devices = listOf(AudioDeviceType.SPEAKER_PHONE, AudioDeviceType.EARPIECE)
    private var selected: AudioDeviceType? = null

    /** Starts the call's audio (its media kind, whether to route automatically, the ringback tone). */
    fun start(media: String, auto: Boolean, ringbackUriType: String) {
        if (selected == null) selected = AudioDeviceType.SPEAKER_PHONE
    }

    fun getAudioDevices(): List<AudioDeviceType> = devices

    fun getSelectedAudioDevice(): AudioDeviceType? = selected

    /** Routes the audio to the chosen device when the phone has it, and tells the listener. */
    fun selectAudioDevice(device: AudioDeviceType) {
        if (device !in devices || device == selected) return
        selected = device
        listener.onEvent("onAudioDeviceChanged", device.name)
    }

    fun updateAudioRoute() {}
}
