/*
 * Styles a text view as a round badge for a peer's initials. Every constructor applies the global
 * design tokens, and applyTokens can be called later with other tokens to repaint it.
 */
package dyte.io.uikit.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.DesignTokensProvider
import app.theme.ComponentStyle

/**
 * Used for showing peer initials.
 */
class DytePeerInitialsTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyDefaultTokens()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyDefaultTokens()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyDefaultTokens()
    }

    fun applyDefaultTokens() {
        val tokens = DesignTokensProvider.getDesignTokens()
        applyTokens(tokens)
    }

    fun applyTokens(uiTokens: ComponentStyle) {
        background = GradientDrawable().apply {
            // A radius far above any half-width rounds the ends fully, so a square view draws as a
            // circle and a wider one as a pill.
            cornerRadius = 9999f
            setColor(uiTokens.colors.brand.shade500)
        }
        setTextColor(uiTokens.colors.text.onBackground.shade1)
        typeface = Typeface.DEFAULT_BOLD
    }
}
