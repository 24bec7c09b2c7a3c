package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.theme.ComponentStyle

/**
 * The kit's image button; applyDesignTokens applies the design tokens' background shade.
 */
class DyteImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.imageButtonStyle,
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    fun applyDesignTokens(designTokens: ComponentStyle) {
        setBackgroundColor(designTokens.colors.background.shade800)
    }
}
