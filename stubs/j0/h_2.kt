// Stands in for Compose Foundation's RoundedCornerShape factory under its shortened name
// (j0.h_2.c(size) = RoundedCornerShape(size)).
package j0

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

object h_2 {
    fun c(size: Dp): Shape = RoundedCornerShape(size)
}
