/*
 * Draws a downward arrow icon for a scroll-to-bottom action, tinted from LocalContentColor so it
 * matches the enclosing content color.
 */
package chat.ui

import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable

@Composable
fun PreviewFloatingActionButton() {
    Icon(
        Icons.Filled.KeyboardArrowDown,
        "Scroll to bottom",
        tint = LocalContentColor.current,
    )

}
