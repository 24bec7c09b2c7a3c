/*
 * Shows a full-width bar summarizing pinned messages, with a pin icon and count on the left and an
 * expand or collapse arrow on the right. It is stateless: the caller owns the expanded flag and
 * flips it in onTogglePinnedMessages, which fires on a tap anywhere in the bar. Only the list's
 * size is read here, never its messages.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galridex.reader.fragments.compose.ChatMessage
import res.R

@Composable
fun PinnedMessagesBar(
    modifier: Modifier = Modifier,
    pinMessages: List<ChatMessage>,
    onTogglePinnedMessages: () -> Unit,
    expanded: Boolean = false,
) {
    // SpaceBetween pushes the inner label row to the start and the arrow icon to the end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF18181A))
            .clickable {
                // Because clickable sits before padding, the 16dp padding is part of the tap area.
                onTogglePinnedMessages()
            }
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_pin),
                contentDescription = null,
                tint = Color(0xFFCEA511)
            )

            Spacer(modifier = Modifier.width(8.dp))

            // For example, three pinned messages display "3 Pinned", and an empty list displays "0
            // Pinned" rather than hiding the bar.
            Text(
                text = "${pinMessages.size} Pinned",
                color = Color(0xFFCEA511),
                fontWeight = FontWeight.Medium,
                fontSize = 12.sp
            )
        }

        Icon(
            imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            tint = Color.White
        )

    }

}
