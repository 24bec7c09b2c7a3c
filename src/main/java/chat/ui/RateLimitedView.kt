/*
 * Shows a full-width warning band telling the user to slow down, in bold 14sp text, with a default
 * message that callers can replace.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RateLimitedView(message:String="You're messaging too fast. Please wait.") {
    // The band colour's leading alpha byte makes it partly transparent, and the white text is
    // drawn at 70% opacity on top of it.
    Text(
        modifier = Modifier.fillMaxWidth().background(Color(0x6696141B)).padding(16.dp),
        text =message,
        color = Color.White.copy(alpha = 0.7f),
        style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold)
    )
}
