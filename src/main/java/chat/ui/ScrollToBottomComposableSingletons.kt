package chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import n0.w0_2

@Composable
fun PreviewFloatingActionButton() {
    // The content description gives the icon a label for screen readers.
    w0_2.b(
        Icons.Filled.KeyboardArrowDown,
        "Scroll to bottom",
    )

}
