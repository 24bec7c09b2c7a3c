/*
 * Draws a plain block filled with the design tokens' background shade600. All three constructors
 * apply the global tokens, and the view's size is left to its layout.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.resources.DesignTokensProvider
import app.theme.ComponentStyle

class DyteSeparatorView : View {
    constructor(context: Context) : super(context) {
        applyTokens()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTokens()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTokens()
    }

    private fun applyTokens(uiTokens: ComponentStyle = DesignTokensProvider.getDesignTokens()) {

        setBackgroundColor(uiTokens.colors.background.shade600)

    }
}
