/*
 * Declares the four colors a tab widget needs as composable getters, so they are read during
 * composition: indicator, divider, selected content and unselected content. Default forwards each
 * one to the matching PrismTheme tab token.
 */
package us.zoom.prism.widgets.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.proguard.PrismTheme

sealed class ZMTabsVariations {

    abstract val indicatorColor: Color
        @Composable get

    abstract val dividerColor: Color
        @Composable get

    abstract val selectedContentColor: Color
        @Composable get

    abstract val unselectedContentColor: Color
        @Composable get

    /**
     * Each getter calls PrismTheme on every read instead of keeping a stored value, so a theme
     * change shows up at the next composition.
     */
    object Default : ZMTabsVariations() {

        override val indicatorColor: Color
            @Composable
            get() {
                return PrismTheme.colors.tabIndicatorColor()
            }

        override val dividerColor: Color
            @Composable
            get() {
                return PrismTheme.colors.tabDividerColor()
            }

        override val selectedContentColor: Color
            @Composable
            get() {
                return PrismTheme.colors.tabSelectedContentColor()
            }

        override val unselectedContentColor: Color
            @Composable
            get() {
                return PrismTheme.colors.tabUnselectedContentColor()
            }
    }

}
