// Stands in for Compose's DpSize factory under its shortened name (u2.i_2.b(width, height)): the
// size as DpSize packs it, the two values' float bits in one Long (width high, height low).
package u2

import androidx.compose.ui.unit.Dp

object i_2 {
    fun b(width: Dp, height: Dp): Long =
        (width.value.toRawBits().toLong() shl 32) or (height.value.toRawBits().toLong() and 0xFFFFFFFFL)
}
