/*
 * Defines the alert dialog color styles as a sealed set. Default builds a new ZMAlertDialogColors
 * from PrismTheme surface and text tokens each time its getter runs, so it can only be read during
 * composition.
 */
package us.zoom.prism.widgets.dialog

import androidx.compose.runtime.Composable
import us.zoom.proguard.PrismTheme
import us.zoom.proguard.ZMAlertDialogColors

sealed class ZMAlertDialogVariations {

    @get:Composable
    abstract val colors: ZMAlertDialogColors

    public object Default : ZMAlertDialogVariations() {

        override val colors: ZMAlertDialogColors
            @Composable
            public get() = ZMAlertDialogColors(
                backgroundColor = PrismTheme.colors.surface(),
                titleColor = PrismTheme.colors.textPrimary(),
                messageColor = PrismTheme.colors.textSecondary()
            )
    }
}
