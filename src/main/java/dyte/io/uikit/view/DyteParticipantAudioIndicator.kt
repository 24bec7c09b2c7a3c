/*
 * Shows a mic icon that follows one participant's audio. setParticipant moves this view's single
 * listener onto the new participant and draws the current state. The listener redraws on each
 * audio change, and detaching from the window unregisters it. Until a participant is set, the icon
 * stays mic-off.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.callbacks.LocalMediaListener
import app.chat.ui.MeetingParticipant
import app.resources.DrawableRes

/**
 * The participant's microphone state as an icon (the participants list's rows show it beside
 * DyteParticipantVideoIndicator): on or off, following the participant's audio.
 */
class DyteParticipantAudioIndicator : AppCompatImageView {

    private lateinit var participant: MeetingParticipant

    constructor(context: Context) : super(context) {
        setImageResource(DrawableRes.ic_mic_off)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setImageResource(DrawableRes.ic_mic_off)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setImageResource(DrawableRes.ic_mic_off)
    }

    fun setParticipant(participant: MeetingParticipant) {
        // Unhooks the previous participant so that a view bound again stops reacting to the old
        // one.
        if (::participant.isInitialized) this.participant.removeUpdateListener(participantListener)
        this.participant = participant
        // Removing before adding keeps a repeat call with the same participant from adding the
        // listener a second time.
        participant.removeUpdateListener(participantListener)
        participant.addUpdateListener(participantListener)
        updateIcon()
    }

    private val participantListener = object : LocalMediaListener {
        override fun onAudioChanged(audioEnabled: Boolean) {
            updateIcon()
        }
    }

    override fun onDetachedFromWindow() {
        // The guard covers a view detached before any participant was set, where reading the
        // lateinit would throw.
        if (::participant.isInitialized) participant.removeUpdateListener(participantListener)
        super.onDetachedFromWindow()
    }

    /**
     * Reached only after participant is assigned; an earlier call would throw on the lateinit
     * read.
     */
    private fun updateIcon() {
        setImageResource(if (participant.isAudioEnabled) DrawableRes.ic_mic else DrawableRes.ic_mic_off)
    }
}
