package chat.ui

import androidx.compose.runtime.Composable
import n0.w0_2
import o0.b_2

@Composable
fun PreviewFloatingActionButton() {
    // The content description gives the icon a label for screen readers.
    w0_2.b(
        q0.b_2.a(b_2.a.a()),
        "Scroll to bottom",
    )

}
