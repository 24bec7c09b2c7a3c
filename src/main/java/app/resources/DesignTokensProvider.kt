package app.resources

import app.theme.ComponentStyle
import app.theme.DefaultTheme

/**
 * Holds the design tokens the meeting screens are styled with: the default theme until
 * setDesignTokens gives others. Callers read them under several names; all return the same tokens.
 */
object DesignTokensProvider {
    private var tokens: ComponentStyle? = null

    fun setDesignTokens(designTokens: ComponentStyle) {
        tokens = designTokens
    }

    fun get(): ComponentStyle {
        return tokens ?: DefaultTheme.INSTANCE.createDefaultTheme().also { tokens = it }
    }

    fun designTokens(): ComponentStyle = get()

    fun getDesignTokens(): ComponentStyle = get()

    fun getTokens(): ComponentStyle = get()

    fun tokens(): ComponentStyle = get()

    fun current(): ComponentStyle = get()
}
