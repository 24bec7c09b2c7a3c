package us.zoom.prism.widgets.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.o_2
import androidx.compose.ui.graphics.Shape
import n2.a0_2
import u2.h_2
import u2.i_2
import u2.w_2

/**
 * Size presets for text buttons; all dimensions are fixed values and do not depend on the theme.
 */
sealed class ZMButtonSize {
    object Large : ZMButtonSize() {
        /**
         * Minimum touch target of 48 by 48, shrinking by 8 per step down to 32 for Small.
         */
        override fun minSize(): Long = i_2.b(h_2.n(48f), h_2.n(48f))
        /**
         * Horizontal padding only; vertical padding is zero, so height comes from minSize and
         * lineHeight.
         */
        override fun contentPadding(): PaddingValues = o_2.b(h_2.n(24f), h_2.n(0f))
        override fun typography(): a0_2 = a0_2.v.h()
        /**
         * Font size and line height are sp values; Medium and Small share 14 on 20.
         */
        override fun fontSize(): Long = w_2.f(16)
        override fun lineHeight(): Long = w_2.f(24)
        /**
         * Corner radius scales with size: 12 here, 10 for Medium, 8 for Small.
         */
        override fun shape(): Shape = j0.h_2.c(h_2.n(12f))
    }

    object Medium : ZMButtonSize() {
        override fun minSize(): Long = i_2.b(h_2.n(40f), h_2.n(40f))
        override fun contentPadding(): PaddingValues = o_2.b(h_2.n(16f), h_2.n(0f))
        override fun typography(): a0_2 = a0_2.v.h()
        override fun fontSize(): Long = w_2.f(14)
        override fun lineHeight(): Long = w_2.f(20)
        override fun shape(): Shape = j0.h_2.c(h_2.n(10f))
    }

    object Small : ZMButtonSize() {
        override fun minSize(): Long = i_2.b(h_2.n(32f), h_2.n(32f))
        override fun contentPadding(): PaddingValues = o_2.b(h_2.n(12f), h_2.n(0f))
        override fun typography(): a0_2 = a0_2.v.h()
        override fun fontSize(): Long = w_2.f(14)
        override fun lineHeight(): Long = w_2.f(20)
        override fun shape(): Shape = j0.h_2.c(h_2.n(8f))
    }

    abstract fun minSize(): Long
    abstract fun contentPadding(): PaddingValues
    abstract fun typography(): a0_2
    abstract fun fontSize(): Long
    abstract fun lineHeight(): Long
    abstract fun shape(): Shape
}
