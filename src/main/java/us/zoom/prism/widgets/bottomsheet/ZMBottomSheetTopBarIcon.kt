package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds the accessibility text for the close icon so the top bar can draw it without passing it
 * again.
 */
internal class ZMBottomSheetTopBarIcon(private val closeIconAcc: String) {
    /**
     * Composable function to display the top-bar icon.
     *
     * This composable displays a close icon with the specified accessibility description.
     *
     */
    @Composable
    operator fun invoke() {
        // Display the close icon
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = closeIconAcc,
            modifier = Modifier
                .padding(4.dp)
                .size(24.dp)
        )
    }
}
