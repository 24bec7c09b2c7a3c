// Stands in for Material 3's theme shapes under their shortened names: t0.s0_2.b() is
// MaterialTheme.shapes, whose b(shape) is the copy with that smallest (extraSmall) shape, the one
// menus take.
package t0

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable

object s0_2 {
    @Composable
    fun b(): ThemeShapes = ThemeShapes(MaterialTheme.shapes)

    class ThemeShapes(private val shapes: Shapes) {
        fun b(extraSmall: CornerBasedShape): Shapes = shapes.copy(extraSmall = extraSmall)
    }
}
