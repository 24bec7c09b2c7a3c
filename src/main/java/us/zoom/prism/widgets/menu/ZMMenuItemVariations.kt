package us.zoom.prism.widgets.menu

import androidx.compose.runtime.Composable
import t0.u0_2
import us.zoom.proguard.PrismTheme
import t0.v0_2

sealed class ZMMenuItemVariations {

    @get:Composable
    abstract val colors: v0_2

    public object Default : ZMMenuItemVariations() {

        override val colors: v0_2
            /**
             * The first three slots use primary text and the last three use disabled text, so
             * enabled and disabled items differ only by these colours.
             */
            @Composable
            public get() = u0_2.d(
                PrismTheme.colors.textPrimary(),
                PrismTheme.colors.textPrimary(),
                PrismTheme.colors.textPrimary(),
                PrismTheme.colors.textDisabled(),
                PrismTheme.colors.textDisabled(),
                PrismTheme.colors.textDisabled()
            )
    }
}
