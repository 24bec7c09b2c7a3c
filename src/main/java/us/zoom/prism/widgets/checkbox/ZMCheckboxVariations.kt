package us.zoom.prism.widgets.checkbox

import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import us.zoom.proguard.PrismTheme

/**
 * Defines the colour variations available for [ZMCheckbox].
 *
 * Implementations must override [colors] to supply a resolved [CheckboxColors] instance that
 * corresponds to the active [PrismTheme] tokens.
 */
sealed class ZMCheckboxVariations {

    /**
     * Resolved checkbox colours for the current variation backed by Prism theme tokens.
     */
    @get:Composable
    abstract val colors: CheckboxColors

    /**
     * Default variation sourced from the Prism theme colours.
     */
    object Default : ZMCheckboxVariations() {

        /**
         * The getter is composable so the colours are read from the current theme on every
         * composition. Storing them in a field would keep the first theme's values after a theme
         * change.
         */
        override val colors: CheckboxColors
            @Composable
            get() {
                // All three disabled states share one disabled colour, so a disabled checkbox
                // looks the same whether it is off, on or indeterminate.
                return CheckboxDefaults.colors(
                    uncheckedColor = PrismTheme.colors().uncheckedColor(),
                    checkedColor = PrismTheme.colors().checkedColor(),
                    checkmarkColor = PrismTheme.colors().checkmarkColor(),
                    disabledCheckedColor = PrismTheme.colors().disabledColor(),
                    disabledUncheckedColor = PrismTheme.colors().disabledColor(),
                    disabledIndeterminateColor = PrismTheme.colors().disabledColor(),
                )
            }
    }
}
