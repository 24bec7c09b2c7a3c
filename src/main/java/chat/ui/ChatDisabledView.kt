/*
 * Shows a fixed, full-width notice that chat is turned off, as white text on a black band; unlike
 * BlockedUserView, callers cannot change the wording.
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
fun ChatDisabledView() {
    Text(
        modifier = Modifier.fillMaxWidth().background(Color.Black).padding(16.dp),
        text = "Chat is disabled by the admin.",
        color = Color.White
    )
}
