/*
 * Draws a full-width header row with a small avatar followed by a bold title, which defaults to
 * "Host" when no title is given. It holds no state and handles no input.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import res.R

@Composable
fun PrivateChatHeader(
    avatarName: String = "",
    modifier: Modifier = Modifier,
    title: String = "Host"
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF18181A))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // avatarName is passed unchanged to UserImage, even when empty, along with a null second
        // argument and a 24dp size.
        UserImage(
            avatarName,
            null,
            size = 24.dp
        )

        Spacer(modifier = Modifier.width(8.dp))

        // The explicit style sets color, size, weight 700 and a bundled bold font family, so these
        // come from here rather than from the surrounding text style.
        Text(
            text = title,
            style = TextStyle(
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamily(Font(R.font.manrope_bold))
            )
        )

    }
}
