package dyte.io.uikit.view.nametagview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.ui.MeetingParticipant
import app.theme.ComponentStyle
import dyte.io.uikit.view.DyteParticipantAudioIndicator

/**
 * A tile's name tag (ParticipantViewHolder): the participant's microphone state and its name, on a
 * strip of the background colour.
 */
class DyteNameTagView : LinearLayout {
    private val audioIndicator = DyteParticipantAudioIndicator(context)
    private val nameTextView = TextView(context)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = (16 * resources.displayMetrics.density).toInt()
        addView(audioIndicator, LayoutParams(iconSize, iconSize))
        addView(nameTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the participant's name, and its microphone as the participant reports it. */
    fun bindParticipant(participant: MeetingParticipant) {
        nameTextView.text = participant.displayName
        audioIndicator.setParticipant(participant)
    }

    /** Styles the tag with the design tokens. */
    fun applyDesignTokens(designTokens: ComponentStyle) {
        setBackgroundColor(designTokens.colors.background.shade900)
        nameTextView.setTextColor(designTokens.colors.text.onBackground.shade1)
    }
}
