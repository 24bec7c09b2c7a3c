// Stands in for the meeting SDK's alert dialog colours (us.zoom.proguard.ZMAlertDialogColors; not served).
package us.zoom.proguard

import androidx.compose.ui.graphics.Color

class ZMAlertDialogColors(
    val backgroundColor: Color,
    val titleColor: Color,
    val messageColor: Color,
) {
    // the names ZMAlertDialog reads them by: the container and the message text
    val containerColor: Color get() = backgroundColor
    val textColor: Color get() = messageColor
}
