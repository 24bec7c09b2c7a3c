/*
 * Button that takes its background, text color and text size from design tokens in one of three
 * variants. The variant is read from the dyte_btn_variant attribute at construction, but nothing
 * is styled until applyDesignTokens is called. That call builds a StateListDrawable for the
 * current variant, sets the text color and font size, and clears any text transformation.
 * Assigning variant afterwards has no visible effect until applyDesignTokens runs again.
 */
package dyte.io.uikit.view.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.ColorUtils
import app.prirovan.PriroVanProvider
import app.resources.StyleableAttrs
import textutil.density
import textutil.dpToPx
import app.theme.CornerRadius.CornerSize as CornerRadius
import app.theme.ComponentStyle

open class DyteButton : AppCompatButton {

    /**
     * Meant to hold one of the companion constants; any other value, including 2, falls through to
     * the primary background.
     */
    var variant: Int = VARIANT_PRIMARY

    constructor(context: Context) : super(context) {
        readVariantAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readVariantAttributes(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        readVariantAttributes(attrs, defStyleAttr)
    }

    fun applyDesignTokens(designTokens: ComponentStyle) {
        applyVariantBackground(designTokens, variant)
        applyTextColor(designTokens)
        // The single-float setTextSize overload treats the value as scaled pixels (sp).
        setTextSize(PriroVanProvider.getFontSizeRepo().getFontSize())
        // Clearing the transformation method removes any all-caps styling, so the text is shown
        // exactly as set.
        setTransformationMethod(null)
    }

    private fun applyVariantBackground(designTokens: ComponentStyle, variant: Int) {
        background = when (variant) {
            VARIANT_SECONDARY -> createSecondaryBackground(designTokens)
            VARIANT_TERTIARY -> createTertiaryBackground(designTokens)
            else -> createPrimaryBackground(designTokens)
        }
    }

    private fun applyTextColor(designTokens: ComponentStyle) {
        setTextColor(designTokens.colors.text.onBackground.shade1)
    }

    /**
     * StateListDrawable uses the first added entry whose states match, so order matters here:
     * pressed wins over disabled and focused. The WILD_CARD entry must come last because it
     * matches every state.
     */
    private fun createPrimaryBackground(designTokens: ComponentStyle): StateListDrawable {
        val background = StateListDrawable()

        // Every variant uses corner size ONE, scaled by the screen density.
        val radius = designTokens.borderRadius
            .radiusFor(CornerRadius.ONE, density)
        val pressedDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.brand.shade700)
            cornerRadius = radius
        }
        background.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)

        // An alpha of 128 out of 255 draws the normal brand fill at about half opacity.
        val disabledDrawable = GradientDrawable().apply {
            setColor(
                ColorUtils.setAlphaComponent(
                    designTokens.colors.brand.shade500,
                    128,
                ),
            )
            cornerRadius = radius
        }
        background.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)

        // A focused button keeps the normal fill and gains a 4dp ring whose alpha is (255 *
        // 0.48).toInt() = 122.
        val focusedDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.brand.shade500)
            setStroke(
                dpToPx(4f, density).toInt(),
                ColorUtils.setAlphaComponent(
                    designTokens.colors.brand.shade500,
                    (255 * 0.48).toInt(),
                ),
            )
            cornerRadius = radius
        }
        background.addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)

        val normalDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.brand.shade500)
            cornerRadius = radius
        }
        background.addState(StateSet.WILD_CARD, normalDrawable)
        return background
    }

    private fun createSecondaryBackground(designTokens: ComponentStyle): Drawable {
        val background = StateListDrawable()

        val radius = designTokens.borderRadius
            .radiusFor(CornerRadius.ONE, density)
        // Secondary has no focused entry: pressing darkens the fill to shade800, and every other
        // state except disabled uses shade700.
        val enabledDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.background.shade800)
            cornerRadius = radius
        }
        background.addState(intArrayOf(android.R.attr.state_pressed), enabledDrawable)

        val disabledDrawable = GradientDrawable().apply {
            setColor(
                ColorUtils.setAlphaComponent(
                    designTokens.colors.background.shade700,
                    128,
                ),
            )
            cornerRadius = radius
        }
        background.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)

        val disabledDrawable2 = GradientDrawable().apply {
            setColor(designTokens.colors.background.shade700)
            cornerRadius = radius
        }
        background.addState(StateSet.WILD_CARD, disabledDrawable2)
        return background
    }

    private fun createTertiaryBackground(designTokens: ComponentStyle): Drawable {
        val background = StateListDrawable()

        val radius = designTokens.borderRadius
            .radiusFor(CornerRadius.ONE, density)

        // Tertiary only separates disabled from all other states, so pressing or focusing changes
        // nothing visually.
        val disabledDrawable = GradientDrawable().apply {
            setColor(
                ColorUtils.setAlphaComponent(
                    designTokens.colors.brand.shade400,
                    128,
                ),
            )
            cornerRadius = radius
        }
        background.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)

        val defaultDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.brand.shade400)
            cornerRadius = radius
        }
        background.addState(StateSet.WILD_CARD, defaultDrawable)
        return background
    }

    private fun readVariantAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // With defStyleRes 0, defaults come only from the defStyleAttr theme attribute and the
        // XML; recycling in finally releases the array even if getInt throws.
        val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.DyteButton, defStyleAttr, 0)
        try {
            variant =
                ta.getInt(StyleableAttrs.DyteButton_dyte_btn_variant, VARIANT_PRIMARY)
        } finally {
            ta.recycle()
        }
    }

    companion object {
        const val VARIANT_PRIMARY = 0
        const val VARIANT_SECONDARY = 1
        const val VARIANT_TERTIARY = 3
    }
}
