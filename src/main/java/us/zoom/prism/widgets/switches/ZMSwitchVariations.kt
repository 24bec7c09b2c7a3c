/*
 * Supplies the colors for a themed switch through a sealed hierarchy whose one variant, Default,
 * builds a Material3 SwitchColors from PrismTheme switch tokens. The getter is composable, so it
 * runs during composition and uses the theme colors current at that point.
 */
package us.zoom.prism.widgets.switches

import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import us.zoom.proguard.PrismTheme

sealed class ZMSwitchVariations {
    /**
     * The getter is composable so variants can read theme colors, which means it can only be read
     * inside a composable.
     */
    abstract val colors: SwitchColors
        @Composable get

    object Default : ZMSwitchVariations() {
        override val colors: SwitchColors
            /**
             * Default calls SwitchDefaults.colors on each read. Tokens are shared across slots:
             * the checked border matches the checked track, the checked icon uses the unchecked
             * thumb color, and the disabled thumb and track tokens swap roles between the checked
             * and unchecked states.
             */
            @Composable
            get() = SwitchDefaults.colors(
                checkedThumbColor = PrismTheme.colors.switchCheckedThumbColor(),
                checkedTrackColor = PrismTheme.colors.switchCheckedTrackColor(),
                checkedBorderColor = PrismTheme.colors.switchCheckedTrackColor(),
                checkedIconColor = PrismTheme.colors.switchUncheckedThumbColor(),
                uncheckedThumbColor = PrismTheme.colors.switchUncheckedThumbColor(),
                uncheckedTrackColor = PrismTheme.colors.switchUncheckedTrackColor(),
                uncheckedBorderColor = PrismTheme.colors.switchUncheckedThumbColor(),
                uncheckedIconColor = PrismTheme.colors.switchUncheckedTrackColor(),
                disabledCheckedThumbColor = PrismTheme.colors.switchDisabledThumbColor(),
                disabledCheckedTrackColor = PrismTheme.colors.switchDisabledTrackColor(),
                disabledCheckedBorderColor = PrismTheme.colors.switchDisabledTrackColor(),
                disabledCheckedIconColor = PrismTheme.colors.switchDisabledTrackColor(),
                disabledUncheckedThumbColor = PrismTheme.colors.switchDisabledTrackColor(),
                disabledUncheckedTrackColor = PrismTheme.colors.switchDisabledThumbColor(),
                disabledUncheckedBorderColor = PrismTheme.colors.switchDisabledTrackColor(),
                disabledUncheckedIconColor = PrismTheme.colors.switchDisabledThumbColor()
            )
    }
}
