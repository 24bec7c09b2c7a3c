/*
 * Draws a clickable pill reading "New message" with a down-arrow icon; the caller supplies onClick
 * and positions it through modifier. It keeps no state of its own, so when it is shown or hidden
 * and what a tap does are both up to the caller.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun NewMessageIndicator(onClick: () -> Unit, modifier: Modifier = Modifier) {

    // Modifier order matters here: clickable comes before background and padding, so the touch
    // target covers the padding as well as the rounded background.
    Box(
        modifier = modifier
            .clickable(onClick = onClick)
            .background(Color(0xFF793AC9), RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The contentDescription repeats the visible label so screen readers announce the same
            // text.
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = "New message",
                tint = Color.White
            )

            Spacer(modifier = Modifier.width(4.dp))

            Text(
                text = "New message",
                color = Color.White
            )
        }
    }

}
