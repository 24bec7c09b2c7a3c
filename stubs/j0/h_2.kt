// Stands in for Compose's RoundedCornerShape factory (RoundedCornerShapeKt) under its shortened name j0.h_2.
package j0

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

object h_2 {
    fun c(size: Dp): RoundedCornerShape = RoundedCornerShape(size)
}
