// Stands in for Compose's TextUnit sp extension under its shortened name (u2.w_2.f(12) = 12.sp).
package u2

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

object w_2 {
    fun f(value: Int): TextUnit = value.sp
}
