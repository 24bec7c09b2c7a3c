// Stands in for Compose's TextStyle under its shortened name (i2.g0_2): the fields it is built with,
// turned into the real TextStyle by style().
package i2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

class g0_2(val fontSize: TextUnit = TextUnit.Unspecified, val fontWeight: FontWeight? = null, val color: Color = Color.Unspecified) {
    fun style(): TextStyle = TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight)
}
