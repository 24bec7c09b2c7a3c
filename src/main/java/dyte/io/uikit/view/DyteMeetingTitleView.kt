/*
 * Puts the meeting's title into a text view once, when bind is called; no listener is registered,
 * so a later title change shows only after another bind.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.meeting.MeetingClient
import app.theme.ComponentStyle

/**
 * Shows the title of the bound meeting.
 */
class DyteMeetingTitleView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bind(meeting: MeetingClient) {
        text = meeting.pluginModule.meetingTitle
    }

    fun updateDesignTokens(designTokens: ComponentStyle) {
        // Only the text colour follows the design tokens.
        setTextColor(designTokens.colors.text.onBackground.shade1)
    }
}
