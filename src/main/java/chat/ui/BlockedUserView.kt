/*
 * Shows a full-width notice as white text on a gray band; callers can replace the default wording
 * through message.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BlockedUserView(message:String="Chat is disabled for you.") {
    // Padding comes after background, so the gray also fills the padded area.
    Text(
        modifier = Modifier.fillMaxWidth().background(Color.Gray).padding(16.dp),
        text = message,
        color = Color.White
    )
}
