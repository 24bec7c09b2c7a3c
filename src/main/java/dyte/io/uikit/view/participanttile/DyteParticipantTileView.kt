/*
 * Draws one participant as a tile whose name fills the view, centred, with an audio indicator
 * pinned to the bottom-end corner. bindParticipant fills in the name and the indicator.
 * applyDesignTokens sets the rounded background and the text colour, and until it runs the tile
 * has no background. The grid binds each tile as it builds it and styles it once design tokens
 * have been set.
 */
package dyte.io.uikit.view.participanttile

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.chat.ui.MeetingParticipant
import app.theme.ComponentStyle
import dyte.io.uikit.view.DyteParticipantAudioIndicator

/**
 * A participant's tile: a rounded block with the participant's name in the middle and its
 * microphone state in a corner, in place of a video preview.
 */
class DyteParticipantTileView : FrameLayout {
    private lateinit var nameTextView: TextView
    private lateinit var audioIndicator: DyteParticipantAudioIndicator
    private var participant: MeetingParticipant? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        nameTextView = TextView(context).apply { gravity = Gravity.CENTER }
        addView(nameTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        audioIndicator = DyteParticipantAudioIndicator(context)
        val iconSize = (24 * resources.displayMetrics.density).toInt()
        // Added after the name so the indicator is drawn over it; it is a 24 dp square, for
        // example 72 px at a density of 3.0.
        addView(audioIndicator, LayoutParams(iconSize, iconSize, Gravity.BOTTOM or Gravity.END))
    }

    fun bindParticipant(participant: MeetingParticipant) {
        this.participant = participant
        nameTextView.text = participant.displayName
        audioIndicator.setParticipant(participant)
    }

    fun applyDesignTokens(designTokens: ComponentStyle) {
        val tile = GradientDrawable()
        // A new drawable is made on each call, with 8 dp corners: 16 px at a density of 2.0.
        tile.cornerRadius = 8 * resources.displayMetrics.density
        tile.setColor(designTokens.colors.background.shade700)
        background = tile
        nameTextView.setTextColor(designTokens.colors.text.onBackground.shade1)
    }
}
