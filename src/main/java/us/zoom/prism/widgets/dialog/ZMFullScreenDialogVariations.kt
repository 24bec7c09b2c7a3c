/*
 * Defines the full-screen dialog color styles as a sealed set. Default maps the header bar, back
 * button, title and icon onto PrismTheme tokens, with title and icon sharing textPrimary, through
 * a composable getter that only works during composition.
 */
package us.zoom.prism.widgets.dialog

import androidx.compose.runtime.Composable
import us.zoom.proguard.PrismTheme
import us.zoom.proguard.ZMFullScreenDialogColors

sealed class ZMFullScreenDialogVariations {

    @get:Composable
    abstract val colors: ZMFullScreenDialogColors

    object Default : ZMFullScreenDialogVariations() {

        override val colors: ZMFullScreenDialogColors
            @Composable
            public get() = ZMFullScreenDialogColors(
                headerBarColor = PrismTheme.colors.background(),
                headerBackButtonColor = PrismTheme.colors.surface(),
                headerTitleColor = PrismTheme.colors.textPrimary(),
                headerIconColor = PrismTheme.colors.textPrimary()
            )
    }
}
