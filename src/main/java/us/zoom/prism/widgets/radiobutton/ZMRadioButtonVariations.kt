/*
 * Maps each radio button style to a RadioButtonColors set built from PrismTheme colors, which
 * ZMRadioButton reads from the chosen variation.
 */
package us.zoom.prism.widgets.radiobutton

import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import us.zoom.proguard.PrismTheme

sealed class ZMRadioButtonVariations {

    /**
     * The getter is composable, so colors can be read only from composable code.
     */
    @get:Composable
    abstract val colors: RadioButtonColors

    object Default : ZMRadioButtonVariations() {
        override val colors: RadioButtonColors
            /**
             * Both disabled states share one color.
             */
            @Composable get() = RadioButtonDefaults.colors(
                selectedColor = PrismTheme.colors.primary,
                unselectedColor = PrismTheme.colors.secondary,
                disabledSelectedColor = PrismTheme.colors.disabled,
                disabledUnselectedColor = PrismTheme.colors.disabled
            )

    }

}
