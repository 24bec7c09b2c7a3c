/*
 * Tag text view with a screen-share icon at its start, tinted in the same colour as the text.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.resources.DrawableRes
import app.theme.ComponentStyle

class DyteScreenShareTagTextView : DyteTagTextView {
    constructor(context: Context) : super(context) {
        applyDefaultTokens()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyDefaultTokens()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyDefaultTokens()
    }


    /**
     * Replaces the base styling: it sets the icon, its 10 px gap and the text colour, and sets no
     * background, padding or typeface itself. It runs once from the base constructor and again
     * from this class's constructor.
     */
    override fun applyTokens(uiTokens: ComponentStyle) {
        val drawable = requireNotNull(ContextCompat.getDrawable(context, DrawableRes.ic_screen_share))
        DrawableCompat.setTint(drawable, uiTokens.colors.text.onBackground.shade1)
        setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
        )
        compoundDrawablePadding = 10
        setTextColor(uiTokens.colors.text.onBackground.shade1)

    }

}
