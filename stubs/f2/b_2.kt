// Stands in for Compose's colorResource under its shortened name (f2.b_2.a(id)).
package f2

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

object b_2 {
    @Composable
    fun a(id: Int): Color = colorResource(id)
}
