/*
 * Defines divider styles: Default draws a 1dp line whose color is a Long read from PrismTheme
 * during composition, which ZMDivider then turns into a Compose Color.
 */
package us.zoom.prism.widgets.divider

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import us.zoom.proguard.PrismTheme

sealed class ZMDividerVariations {

    @get:Composable
    abstract val color: Long

    abstract val thickness: Dp

    object Default : ZMDividerVariations() {

        override val color: Long
            @Composable public get() = PrismTheme.colors.divider()

        public override val thickness: Dp
            get() = 1.dp
    }
}
