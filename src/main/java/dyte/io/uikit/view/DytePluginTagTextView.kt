/*
 * Tag text view with a plugin icon at its start, tinted to match the text.
 */
package dyte.io.uikit.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.resources.DrawableRes
import app.theme.ComponentStyle

class DytePluginTagTextView : DyteTagTextView {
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
     * Runs twice per construction: once from the DyteTagTextView constructor, where this override
     * is already in effect, and once from this class's own constructor. Each run builds a fresh
     * tinted drawable and a fresh background, so the end result is the same.
     */
    override fun applyTokens(uiTokens: ComponentStyle) {
        val drawable = requireNotNull(ContextCompat.getDrawable(context, DrawableRes.ic_plugin_24))
        DrawableCompat.setTint(drawable, uiTokens.colors.text.onBackground.shade1)
        setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
        )
        // The gap between icon and text is in pixels, not dp.
        compoundDrawablePadding = 10

        setTextColor(uiTokens.colors.text.onBackground.shade1)
        // Supplies the background and the 20/10 px padding; the colour comes from the passed tokens.
        setUnSelected()
        (background as GradientDrawable).setColor(uiTokens.colors.background.shade1000)
    }
}
