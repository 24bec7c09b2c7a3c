// Stands in for Material 3's Text (TextKt) under its shortened name (t0.d2_2.b): the prism menu
// item's label.
package t0

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

object d2_2 {
    @Composable
    fun b(
        text: String,
        modifier: Modifier = Modifier,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
    ) = Text(text = text, modifier = modifier, fontSize = fontSize, fontWeight = fontWeight, textAlign = textAlign, lineHeight = lineHeight)
}
