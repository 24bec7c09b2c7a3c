/*
 * Draws a full-width row with a radio button that only mirrors `checked` and a text label beside
 * it, then adds a 12dp spacer after the row. The radio button takes no taps itself, so any tap
 * handling has to come from the modifier the caller passes in.
 */
package app.onboarding.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fonts.FontRes
import resources.ColorRes

@Composable
fun EmailWithRadioButton(
    modifier: Modifier = Modifier,
    text: String = "",
    checked: Boolean = false,
    onValueChange: (Int) -> Unit = {},
) {
    // The clip comes after the caller's modifier in the chain, so it rounds the row's own children
    // but not backgrounds or borders the caller set earlier in that modifier.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp)),
    ) {
        // Display-only radio button: it has no click handler of its own.
        RadioButton(
            selected = checked,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                selectedColor = colorResource(ColorRes.stroke_blue_color),
            ),
        )
        // Puts a 10dp gap between the radio button and the label.
        Spacer(modifier = Modifier.width(10.dp))
        // The label uses black 14sp text at weight 500, with its font family built from a single
        // font resource.
        Text(
            text = text,
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                fontFamily = FontFamily(Font(FontRes.inter_medium_500)),
            ),
        )
    }
    // This spacer sits outside the Row, so the parent that hosts this composable lays it out; its
    // 12dp width only makes a horizontal gap when that parent places its children side by side.
    Spacer(modifier = Modifier.width(12.dp))
}
