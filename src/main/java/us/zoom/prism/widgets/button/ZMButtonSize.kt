/*
 * Fixed sizing tokens for text buttons in three steps: Large, Medium and Small. Each object
 * returns its values from plain functions, which need no composition. Medium and Small share font
 * size and line height and differ only in minimum size, horizontal padding and corner radius. The
 * weight stays Normal in all three.
 */
package us.zoom.prism.widgets.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

sealed class ZMButtonSize {
    object Large : ZMButtonSize() {
        override fun minSize(): DpSize = DpSize(48.dp, 48.dp)
        /**
         * PaddingValues(horizontal, vertical) gives 24dp on each side and no vertical padding, so
         * the height comes from minSize, here 48dp.
         */
        override fun contentPadding(): PaddingValues = PaddingValues(24.dp, 0.dp)
        override fun typography(): FontWeight = FontWeight.Normal
        override fun fontSize(): TextUnit = 16.sp
        override fun lineHeight(): TextUnit = 24.sp
        /**
         * The corner radius is a quarter of the minimum height in every size: 12 of 48, 10 of 40
         * and 8 of 32.
         */
        override fun shape(): Shape = RoundedCornerShape(12.dp)
    }

    object Medium : ZMButtonSize() {
        override fun minSize(): DpSize = DpSize(40.dp, 40.dp)
        override fun contentPadding(): PaddingValues = PaddingValues(16.dp, 0.dp)
        override fun typography(): FontWeight = FontWeight.Normal
        override fun fontSize(): TextUnit = 14.sp
        override fun lineHeight(): TextUnit = 20.sp
        override fun shape(): Shape = RoundedCornerShape(10.dp)
    }

    object Small : ZMButtonSize() {
        override fun minSize(): DpSize = DpSize(32.dp, 32.dp)
        override fun contentPadding(): PaddingValues = PaddingValues(12.dp, 0.dp)
        override fun typography(): FontWeight = FontWeight.Normal
        override fun fontSize(): TextUnit = 14.sp
        override fun lineHeight(): TextUnit = 20.sp
        override fun shape(): Shape = RoundedCornerShape(8.dp)
    }

    abstract fun minSize(): DpSize
    abstract fun contentPadding(): PaddingValues
    /**
     * typography returns only a FontWeight; the size and line height come from the separate
     * functions below.
     */
    abstract fun typography(): FontWeight
    abstract fun fontSize(): TextUnit
    abstract fun lineHeight(): TextUnit
    abstract fun shape(): Shape
}
