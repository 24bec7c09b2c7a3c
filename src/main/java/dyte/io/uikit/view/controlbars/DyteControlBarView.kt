package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.resources.DesignTokensProvider
import app.theme.ComponentStyle

/**
 * The bottom bar that holds a meeting's control buttons in a row, on the background colour of
 * the design tokens.
 */
open class DyteControlBarView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        applyDesignTokens(DesignTokensProvider.get())
    }

    open fun applyDesignTokens(designTokens: ComponentStyle) {
        setBackgroundColor(designTokens.colors.background.shade1000)
    }
}
