/*
 * Base rounded tag label whose subclasses reuse it for their own icon and text colours. Each
 * constructor calls applyDefaultTokens, which passes the global tokens to the open applyTokens, so
 * a subclass override already runs from here. setSelected and setUnSelected swap in a new rounded
 * background in the brand colour or the dark background colour and reset the padding. Both read
 * the global tokens, not the ones last passed to applyTokens.
 */
package dyte.io.uikit.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.resources.DesignTokensProvider
import app.resources.DrawableRes
import app.theme.ComponentStyle

open class DyteTagTextView : AppCompatTextView {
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

    /**
     * Sets every part of the tag: background, 20/10 px padding, a tinted plugin icon at the start,
     * text colour and typeface.
     */
    open fun applyTokens(uiTokens: ComponentStyle) {
        background = GradientDrawable().apply {
            cornerRadius = 15f
            setColor(uiTokens.colors.background.shade1000)
        }
        setPadding(20, 10, 20, 10)
        val drawable = requireNotNull(ContextCompat.getDrawable(context, DrawableRes.ic_plugin_24))
        DrawableCompat.setTint(drawable, uiTokens.colors.text.onBackground.shade1)
        setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
        )
        compoundDrawablePadding = 10

        setTextColor(uiTokens.colors.text.onBackground.shade1)
        typeface = Typeface.DEFAULT
        // Leaves the tag unselected, then keeps the background colour from the passed tokens.
        setUnSelected()
        (background as GradientDrawable).setColor(uiTokens.colors.background.shade1000)
    }

    fun setSelected() {
        background = GradientDrawable().apply {
            cornerRadius = 15f
            val tokens = DesignTokensProvider.getDesignTokens()
            setColor(tokens.colors.brand.shade500)
        }
        // Keeps 20 px left and right and 10 px top and bottom after each background swap.
        setPadding(20, 10, 20, 10)
    }

    fun setUnSelected() {
        background = GradientDrawable().apply {
            cornerRadius = 15f
            val tokens = DesignTokensProvider.getDesignTokens()
            setColor(tokens.colors.background.shade1000)
        }
        setPadding(20, 10, 20, 10)
    }
}
