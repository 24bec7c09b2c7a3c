package us.zoom.prism.widgets.button

import androidx.compose.ui.graphics.Shape
import u2.h_2
import u2.i_2

/**
 * Size presets for icon-only buttons; the icon is half of minSize in every preset: 24 of 48, 20 of
 * 40, 16 of 32.
 */
sealed class ZMIconButtonSize {
    object Large : ZMIconButtonSize() {
        override fun minSize(): Long = i_2.b(h_2.n(48f), h_2.n(48f))
        override fun iconSize(): Long = i_2.b(h_2.n(24f), h_2.n(24f))
        /**
         * Radius is a quarter of minSize, matching ZMButtonSize for the same preset.
         */
        override fun shape(): Shape = j0.h_2.c(h_2.n(12f))
    }

    object Medium : ZMIconButtonSize() {
        override fun minSize(): Long = i_2.b(h_2.n(40f), h_2.n(40f))
        override fun iconSize(): Long = i_2.b(h_2.n(20f), h_2.n(20f))
        override fun shape(): Shape = j0.h_2.c(h_2.n(10f))
    }

    object Small : ZMIconButtonSize() {
        override fun minSize(): Long = i_2.b(h_2.n(32f), h_2.n(32f))
        override fun iconSize(): Long = i_2.b(h_2.n(16f), h_2.n(16f))
        override fun shape(): Shape = j0.h_2.c(h_2.n(8f))
    }

    abstract fun shape(): Shape
    abstract fun minSize(): Long
    abstract fun iconSize(): Long
}
