// Stands in for Compose's Color(Long) function (ColorKt) under its shortened name (n1.p1_2.d(0xFF818AE8)).
package n1

import androidx.compose.ui.graphics.Color

object p1_2 {
    fun d(color: Long): Color = Color(color)
}
