// Stands in for Compose's TextUnit sp extension under its shortened name (u2.w_2.f(12) = 12.sp). A
// TextUnit is a packed Long underneath; where the caller keeps it as a Long (the prism buttons'
// fontSize() and lineHeight()), f gives those bits (the sp type above the value's float bits).
package u2

import androidx.compose.ui.unit.sp

object w_2 {
    inline fun <reified T> f(value: Int): T =
        (if (T::class == Long::class) (1L shl 32) or (value.toFloat().toRawBits().toLong() and 0xFFFFFFFFL) else value.sp) as T
}
