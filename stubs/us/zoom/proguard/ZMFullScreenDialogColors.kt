// Stands in for the meeting SDK's full-screen dialog colours (us.zoom.proguard.ZMFullScreenDialogColors;
// not served).
package us.zoom.proguard

import androidx.compose.ui.graphics.Color

class ZMFullScreenDialogColors(
    val headerBarColor: Color,
    val headerBackButtonColor: Color,
    val headerTitleColor: Color,
    val headerIconColor: Color,
)
