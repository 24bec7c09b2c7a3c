package us.zoom.prism.widgets.button

import androidx.compose.ui.graphics.Shape
import n2.a0_2
import u2.h_2
import u2.i_2
import u2.w_2

/**
 * Size presets for floating buttons that stack an icon above a label; there is no Small preset.
 */
sealed class ZMFloatingButtonSize {
    object Large : ZMFloatingButtonSize() {
        override fun minSize(): Long = i_2.b(h_2.n(52f), h_2.n(52f))
        /**
         * Icon is about half the minimum size: 26 of 52 here, 24 of 44 for Medium.
         */
        override fun iconSize(): Long = i_2.b(h_2.n(26f), h_2.n(26f))
        override fun fontSize(): Long = w_2.f(12)
        /**
         * Gap of 8 between icon and label in both sizes.
         */
        override fun spacing(): Float = h_2.n(8f)
        override fun typography(): a0_2 = a0_2.v.f()
        override fun lineHeight(): Long = w_2.f(16)
        override fun shape(): Shape = j0.h_2.c(h_2.n(16f))
    }

    object Medium : ZMFloatingButtonSize() {
        override fun minSize(): Long = i_2.b(h_2.n(44f), h_2.n(44f))
        override fun iconSize(): Long = i_2.b(h_2.n(24f), h_2.n(24f))
        override fun fontSize(): Long = w_2.f(12)
        override fun spacing(): Float = h_2.n(8f)
        override fun typography(): a0_2 = a0_2.v.f()
        override fun lineHeight(): Long = w_2.f(16)
        /**
         * Radius of 11 keeps roughly the same proportion to the 44 size as 16 does to 52.
         */
        override fun shape(): Shape = j0.h_2.c(h_2.n(11f))
    }

    abstract fun minSize(): Long
    abstract fun iconSize(): Long
    abstract fun fontSize(): Long
    abstract fun spacing(): Float
    abstract fun typography(): a0_2
    abstract fun lineHeight(): Long
    abstract fun shape(): Shape
}
