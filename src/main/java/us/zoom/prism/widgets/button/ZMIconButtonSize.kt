/*
 * Sizing tokens for icon-only buttons in three steps, each with a square minimum box, a square
 * icon box and a rounded shape. The icon is always half the minimum side, and the corner radius is
 * a quarter of it.
 */
package us.zoom.prism.widgets.button

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

sealed class ZMIconButtonSize {
    object Large : ZMIconButtonSize() {
        /**
         * With a 48dp box and a 24dp icon, 12dp is left on each side.
         */
        override fun minSize(): DpSize = DpSize(48.dp, 48.dp)
        override fun iconSize(): DpSize = DpSize(24.dp, 24.dp)
        override fun shape(): Shape = RoundedCornerShape(12.dp)
    }

    object Medium : ZMIconButtonSize() {
        override fun minSize(): DpSize = DpSize(40.dp, 40.dp)
        override fun iconSize(): DpSize = DpSize(20.dp, 20.dp)
        override fun shape(): Shape = RoundedCornerShape(10.dp)
    }

    object Small : ZMIconButtonSize() {
        override fun minSize(): DpSize = DpSize(32.dp, 32.dp)
        override fun iconSize(): DpSize = DpSize(16.dp, 16.dp)
        override fun shape(): Shape = RoundedCornerShape(8.dp)
    }

    abstract fun shape(): Shape
    abstract fun minSize(): DpSize
    abstract fun iconSize(): DpSize
}
