// Stands in for Compose's Dp under its shortened name: u2.h_2.n(16f) = Dp(16f), n(16) = 16.dp.
// A Dp is a Float underneath; where the caller keeps it as a Float (ZMFloatingButtonSize.spacing(),
// ZMDividerVariations.thickness), n gives that number, else the Dp.
package u2

import androidx.compose.ui.unit.Dp

object h_2 {
    inline fun <reified T> n(value: Float): T = (if (T::class == Float::class) value else Dp(value)) as T

    fun n(value: Int): Dp = Dp(value.toFloat())
}
