/*
 * Header container that paints its background from the current design tokens unless the XML sets
 * android:background. Each constructor reads the styled attributes once, and updateDesignTokens
 * lets callers or subclasses apply a new token set later.
 */
package dyte.io.uikit.view.headers

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.DesignTokensProvider
import app.resources.StyleableAttrs
import app.theme.ComponentStyle
import textutil.StyleHelper

open class DyteHeaderView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        readStyleAttributes(null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readStyleAttributes(attrs, 0, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        readStyleAttributes(
            attrs,
            defStyleAttr,
            0
        )
    }

    /**
     * defStyleRes is always 0 from the constructors; the finally block recycles the TypedArray
     * even if the attribute check or the token lookup throws.
     */
    private fun readStyleAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val mystyle = context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.DyteHeaderView,
            defStyleAttr,
            defStyleRes
        )

        try {
            // Design tokens apply only when no background is set in XML
            if (!StyleHelper.hasAttribute(mystyle, StyleableAttrs.DyteHeaderView_android_background)) {
                applyDesignTokens(DesignTokensProvider.current())
            }
        } finally {
            mystyle.recycle()
        }
    }

    /**
     * Uses the shade1000 entry of the background palette.
     */
    fun applyDesignTokens(designTokens: ComponentStyle) {
        setBackgroundColor(designTokens.colors.background.shade1000)
    }

    /**
     * Unlike construction, this sets the color unconditionally, so it also replaces a background
     * that came from XML.
     */
    open fun updateDesignTokens(designTokens: ComponentStyle) {
        applyDesignTokens(designTokens)
    }
}
