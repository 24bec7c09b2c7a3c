// Stands in for Material 3's divider (DividerKt) under its shortened name (t0.e0_2.a): the prism
// divider's thickness as a Dp's number and its colour as packed bits (Color.value), handed on to
// HorizontalDivider.
package t0

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

object e0_2 {
    @Composable
    fun a(modifier: Modifier = Modifier, thickness: Float, color: Long) =
        HorizontalDivider(modifier = modifier, thickness = Dp(thickness), color = Color(color.toULong()))
}
