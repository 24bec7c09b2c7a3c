/*
 * Defines menu item color styles. Default supplies Material3 item colors built from PrismTheme
 * tokens and can only be read during composition.
 */
package us.zoom.prism.widgets.menu

import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.Composable
import us.zoom.proguard.PrismTheme

sealed class ZMMenuItemVariations {

    @get:Composable
    abstract val colors: MenuItemColors

    public object Default : ZMMenuItemVariations() {

        override val colors: MenuItemColors
            /**
             * The positional arguments follow itemColors' order: text, leading icon, trailing
             * icon, then the same three when disabled. Every enabled part therefore gets
             * textPrimary and every disabled part gets textDisabled.
             */
            @Composable
            public get() = MenuDefaults.itemColors(
                PrismTheme.colors.textPrimary(),
                PrismTheme.colors.textPrimary(),
                PrismTheme.colors.textPrimary(),
                PrismTheme.colors.textDisabled(),
                PrismTheme.colors.textDisabled(),
                PrismTheme.colors.textDisabled()
            )
    }
}
