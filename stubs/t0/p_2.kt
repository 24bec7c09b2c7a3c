// Stands in for Material 3's ButtonDefaults under its shortened name (t0.p_2); b() is buttonColors,
// with the colours as packed values (Color.value) or, for a transparent container, as Colors.
package t0

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object p_2 {
    @Composable
    fun b(containerColor: Long, contentColor: Long, disabledContainerColor: Long, disabledContentColor: Long): ButtonColors =
        b(Color(containerColor.toULong()), contentColor, Color(disabledContainerColor.toULong()), disabledContentColor)

    @Composable
    fun b(containerColor: Color, contentColor: Long, disabledContainerColor: Color, disabledContentColor: Long): ButtonColors =
        ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = Color(contentColor.toULong()),
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = Color(disabledContentColor.toULong()),
        )
}
