/*
 * Sizing tokens for floating buttons, which hold an icon above or beside text, in Large and
 * Medium. Both sizes share 12sp Medium-weight text on a 16sp line and an 8dp spacing. They differ
 * in the minimum box, the icon box and the corner radius. Values come from plain functions, so no
 * composition is needed to read them.
 */
package us.zoom.prism.widgets.button

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

sealed class ZMFloatingButtonSize {
    object Large : ZMFloatingButtonSize() {
        override fun minSize(): DpSize = DpSize(52.dp, 52.dp)
        /**
         * The 26dp icon leaves 26dp of the 52dp minimum, 13dp on each side; Medium leaves 10dp on
         * each side (44 minus 24, halved).
         */
        override fun iconSize(): DpSize = DpSize(26.dp, 26.dp)
        override fun fontSize(): TextUnit = 12.sp
        override fun spacing(): Dp = 8.dp
        override fun typography(): FontWeight = FontWeight.Medium
        override fun lineHeight(): TextUnit = 16.sp
        override fun shape(): Shape = RoundedCornerShape(16.dp)
    }

    object Medium : ZMFloatingButtonSize() {
        override fun minSize(): DpSize = DpSize(44.dp, 44.dp)
        override fun iconSize(): DpSize = DpSize(24.dp, 24.dp)
        override fun fontSize(): TextUnit = 12.sp
        override fun spacing(): Dp = 8.dp
        override fun typography(): FontWeight = FontWeight.Medium
        override fun lineHeight(): TextUnit = 16.sp
        /**
         * Here 11dp on a 44dp box is a quarter of the side, while Large uses 16dp on 52dp, roughly
         * 0.31.
         */
        override fun shape(): Shape = RoundedCornerShape(11.dp)
    }

    abstract fun minSize(): DpSize
    abstract fun iconSize(): DpSize
    abstract fun fontSize(): TextUnit
    abstract fun spacing(): Dp
    abstract fun typography(): FontWeight
    abstract fun lineHeight(): TextUnit
    abstract fun shape(): Shape
}
