/*
 * Shows a camera-on or camera-off icon for one meeting participant and keeps it in step with that
 * participant's video state. Every constructor starts with the off icon. setParticipant stores the
 * participant, registers a media listener on it and draws the current state. Detaching unregisters
 * the listener, and attaching registers it again and redraws, so changes made while the view was
 * off screen still show.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.callbacks.LocalMediaListener
import app.chat.ui.MeetingParticipant
import app.resources.DrawableRes

class DyteParticipantVideoIndicator : AppCompatImageView {

    /**
     * Set only by setParticipant; every other read checks isInitialized first, so a view never
     * given a participant keeps the default icon.
     */
    private lateinit var participant: MeetingParticipant

    constructor(context: Context) : super(context) {
        setDefaultIcon()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setDefaultIcon()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setDefaultIcon()
    }

    fun setParticipant(participant: MeetingParticipant) {
        if (this::participant.isInitialized) {
            this.participant.removeUpdateListener(participantListener)
        }
        this.participant = participant
        // Removing before adding keeps a single registration when the same participant is passed
        // in again.
        participant.removeUpdateListener(participantListener)
        participant.addUpdateListener(participantListener)
        updateIcon()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (this::participant.isInitialized) {
            participant.removeUpdateListener(participantListener)
            participant.addUpdateListener(participantListener)
            updateIcon()
        }
    }

    override fun onDetachedFromWindow() {
        if (this::participant.isInitialized) {
            participant.removeUpdateListener(participantListener)
        }
        super.onDetachedFromWindow()
    }

    private val participantListener = object : LocalMediaListener {
        override fun onVideoChanged(on: Boolean) {
            super.onVideoChanged(on)
            // Redraws from the participant's isVideoEnabled rather than from the on flag passed
            // in.
            this@DyteParticipantVideoIndicator.updateIcon()
        }
    }

    private fun updateIcon() {
        setImageResource(
                if (participant.isVideoEnabled) {
                    DrawableRes.ic_video
                } else {
                    DrawableRes.ic_video_off
                }
        )
    }

    private fun setDefaultIcon() {
        setImageResource(DrawableRes.ic_video_off)
    }
}
