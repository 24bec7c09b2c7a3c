// Stands in for the meeting SDK's full-screen dialog colours (us.zoom.proguard.ZMFullScreenDialogColors;
// not served).
package us.zoom.proguard

import androidx.compose.ui.graphics.Color

class ZMFullScreenDialogColors(
    val headerBarColor: Color,
    val headerBackButtonColor: Color,
    val headerTitleColor: Color,
    val headerIconColor: Color,
) {
    // the names ZMFullScreenDialog reads them by: the page takes the surface colour (the back
    // button's), the header bar, its title and its icon theirs
    val backgroundColor: Color get() = headerBackButtonColor
    val topBarColor: Color get() = headerBarColor
    val titleColor: Color get() = headerTitleColor
    val iconColor: Color get() = headerIconColor
}
