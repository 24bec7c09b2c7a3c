// Stands in for Compose's Dp constructor under its shortened name (u2.h_2.n(16f) = 16.dp; n(1) = 1.dp).
package u2

import androidx.compose.ui.unit.Dp

object h_2 {
    fun n(value: Float): Dp = Dp(value)
    fun n(value: Int): Dp = Dp(value.toFloat())
}
