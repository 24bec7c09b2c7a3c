/*
 * Draws a full-width white header bar with a 24dp back-arrow image and a bold title beside it. The
 * arrow's click is the only interaction, and it calls onArrowClick, so the caller decides what
 * going back means.
 */
package chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.DrawableRes
import resources.FontRes

@Composable
fun TitleHeaderWithBackArrow(
    modifier: Modifier,
    headerName: String,
    onArrowClick: () -> Unit
) {
    // The caller's modifier is applied first, so any padding or size it carries sits outside the
    // white background and the 16dp inner padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),

        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the 24dp icon is clickable, not the whole row, so the touch area is the icon alone.
        Image(
            painter = painterResource(DrawableRes.ic_arrow_left_new),
            contentDescription = "Arrow back press",
            modifier = Modifier
                .size(24.dp)
                .clickable {
                    onArrowClick.invoke()
                }
        )
        Spacer(modifier = Modifier.size(8.dp))
        // The title sets no maxLines, so a long headerName wraps onto more lines and makes the bar
        // taller.
        Text(
            text = headerName,
            style = TextStyle(
                color = Color(0xFF1D1B1E),
                fontSize = 18.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamily(Font(FontRes.manrope_medium))
            )
        )
    }
}
