// Stands in for Material 3's MaterialTheme function under its shortened name (t0.t0_2.a): the
// content under the enclosing theme with the given shapes.
package t0

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable

object t0_2 {
    @Composable
    fun a(shapes: Shapes = MaterialTheme.shapes, content: @Composable () -> Unit) =
        MaterialTheme(colorScheme = MaterialTheme.colorScheme, shapes = shapes, typography = MaterialTheme.typography, content = content)
}
