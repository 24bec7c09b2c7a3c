/*
 * Draws a 30 dp floating action button with 12 dp rounded corners and a fixed background colour,
 * filled by PreviewFloatingActionButton, and passes the click handler straight through.
 */
package chat.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ScrollToBottomButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier.size(30.dp),
        shape = RoundedCornerShape(size = 12.dp),
        backgroundColor = Color(0xFF793AC9),
        content = { PreviewFloatingActionButton() }
    )
}
