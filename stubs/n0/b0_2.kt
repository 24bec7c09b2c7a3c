// Stands in for Compose Material's Divider under its shortened name (n0.b0_2.a; a(modifier) with its default colour and
// thickness). Hands on to it.
package n0

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

object b0_2 {
    @Composable
    fun a(modifier: Modifier, color: Color, thickness: Dp) {
        Divider(modifier = modifier, color = color, thickness = thickness)
    }

    @Composable
    fun a(modifier: Modifier) {
        Divider(modifier = modifier)
    }
}
