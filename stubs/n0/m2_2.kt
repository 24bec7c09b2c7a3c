// Stands in for Compose Material's Text under its shortened name (n0.m2_2.b). Hands on to it.
package n0

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import i2.g0_2

object m2_2 {
    @Composable
    fun b(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, style: g0_2? = null,
          fontSize: TextUnit = TextUnit.Unspecified, fontWeight: FontWeight? = null) {
        if (style != null) Text(text = text, modifier = modifier, color = color, style = style.style())
        else Text(text = text, modifier = modifier, color = color, fontSize = fontSize, fontWeight = fontWeight)
    }
}
