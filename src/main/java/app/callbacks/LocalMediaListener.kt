/*
 * Local media callbacks for readiness, audio and video toggles, mute, pin and screen share, all
 * with empty default bodies so an implementer overrides only what it handles.
 */
package app.callbacks

import app.chat.ui.MeetingParticipant

interface LocalMediaListener {
    fun onStopped() {}
    fun onReady() {}
    fun onAudioChanged(audioEnabled: Boolean) {}
    fun onVideoChanged(videoEnabled: Boolean) {}
    /**
     * Only onSpeakingChanged, onParticipantUpdated and onVideoUpdated pass a MeetingParticipant;
     * the others pass a Boolean or nothing.
     */
    fun onSpeakingChanged(participant: MeetingParticipant) {}
    fun onMuted() {}
    fun onUnmuted() {}
    fun onParticipantUpdated(participant: MeetingParticipant) {}
    fun onVideoUpdated(participant: MeetingParticipant) {}
    fun onPinned() {}
    fun onUnpinned() {}
    fun onScreenShareStarted() {}
    fun onScreenShareEnded() {}
}
