/*
 * Tab-sync toggle label that shows its state through the activated flag. A rounded background
 * switches between the success and outline colours, and a trailing sync icon switches between a
 * text-tinted on icon and an error-tinted off icon. Construction sets the label, padding and
 * activated state, then applies the global tokens. applyTokens stores the tokens, rebuilds the
 * background, then replays setActivated so the icon picks up the new colours.
 */
package dyte.io.uikit.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.graphics.drawable.StateListDrawable as StateDrawable
import app.resources.DesignTokensProvider
import app.resources.DrawableRes
import resources.StringRes
import app.theme.ComponentStyle

class DyteTabSyncToggleButton : AppCompatTextView {

    /**
     * Null until the first applyTokens; while it is null, setActivated falls back to the global
     * tokens.
     */
    private var tokens: ComponentStyle? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun createBackground(designTokens: ComponentStyle): Drawable {
        val stateListDrawable = StateDrawable()

        val activeDrawable = GradientDrawable().apply {
            setColor(designTokens.colors.status.success)
            cornerRadius = 15f
        }
        // A state list uses the first entry that matches, so the activated entry must come before
        // the wild card, which matches every state.
        stateListDrawable.addState(
                intArrayOf(android.R.attr.state_activated),
                activeDrawable
        )

        val defaultDrawable = GradientDrawable().apply {

            setColor(designTokens.colors.outline)
            cornerRadius = 15f

        }
        stateListDrawable.addState(
                StateSet.WILD_CARD,
                defaultDrawable
        )
        return stateListDrawable
    }

    private fun init() {
        // Runs the setActivated override before any tokens are stored, which is why that method
        // has a fallback.
        isActivated = true

        text = context.getString(StringRes.dyte_sync_button_label)
        typeface = Typeface.DEFAULT


        // Padding is in pixels: 20 left and right, 10 top and bottom.
        setPadding(20, 10, 20, 10)

        applyTokens(
                DesignTokensProvider.getDesignTokens()
        )
    }

    fun applyTokens(designTokens: ComponentStyle) {
        // Keeps the tokens on this view only.
        // setActivated depends on this to pick its tint.
        tokens = designTokens
        background = createBackground(designTokens)
        setTextColor(designTokens.colors.text.onBackground.shade1)
        setActivated(isActivated)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        val colors = (tokens ?: DesignTokensProvider.getDesignTokens()).colors

        val tintColor = if (activated) {
            colors.text.onBackground.shade1
        } else {
            colors.status.error
        }

        val drawable = requireNotNull(
                ContextCompat.getDrawable(
                        context,
                        if (activated) {
                            DrawableRes.ic_sync
                        } else {
                            DrawableRes.ic_sync_off
                        }
                )
        )
        DrawableCompat.setTint(
                drawable,
                tintColor
        )
        // Places the icon at the end, after the text.
        setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
        )
        compoundDrawablePadding = 10


    }
}
