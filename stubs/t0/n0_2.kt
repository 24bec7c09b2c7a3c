// Stands in for Material 3's Icon (IconKt) under its shortened name (t0.n0_2.b: an image vector).
package t0

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

object n0_2 {
    @Composable
    fun b(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier) =
        Icon(imageVector, contentDescription, modifier)
}
