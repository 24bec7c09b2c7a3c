// Stands in for Material 3's IconButtonDefaults under its shortened name (t0.l0_2); e() is
// iconButtonColors, with the colours as packed values (Color.value) or, for a transparent
// container, as Colors.
package t0

import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object l0_2 {
    @Composable
    fun e(containerColor: Long, contentColor: Long, disabledContainerColor: Long, disabledContentColor: Long): IconButtonColors =
        e(Color(containerColor.toULong()), contentColor, Color(disabledContainerColor.toULong()), disabledContentColor)

    @Composable
    fun e(containerColor: Color, contentColor: Long, disabledContainerColor: Color, disabledContentColor: Long): IconButtonColors =
        IconButtonDefaults.iconButtonColors(
            containerColor = containerColor,
            contentColor = Color(contentColor.toULong()),
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = Color(disabledContentColor.toULong()),
        )
}
