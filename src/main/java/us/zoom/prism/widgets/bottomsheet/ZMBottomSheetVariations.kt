/*
 * Supplies the bottom-sheet colours as packed Long values read from PrismTheme.palette at call
 * time; Default is the only variant, and every getter is composable, so it can only be read inside
 * a composition.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.runtime.Composable
import us.zoom.proguard.PrismTheme

sealed class ZMBottomSheetVariations {

    object Default : ZMBottomSheetVariations() {
        override val containerColor: Long @Composable get() = PrismTheme.palette.surface
        override val sheetContainerColor: Long @Composable get() = PrismTheme.palette.sheetSurface
        override val topBarContentColor: Long @Composable get() = PrismTheme.palette.topBarContent
        override val dragHandleColor: Long @Composable get() = PrismTheme.palette.dragHandle
    }

    /**
     * These colours stay raw Long rather than Color, so anything that draws with them has to
     * convert them, as the button variations do with Color(value.toULong()).
     */
    @get:Composable
    abstract val containerColor: Long

    @get:Composable
    abstract val sheetContainerColor: Long

    @get:Composable
    abstract val topBarContentColor: Long

    @get:Composable
    abstract val dragHandleColor: Long
}
