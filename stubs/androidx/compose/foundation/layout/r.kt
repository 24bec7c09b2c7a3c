// Stands in for Compose Foundation's defaultMinSize under its shortened name (Modifier.r(minWidth,
// minHeight)): the prism menu item's least height and its label's least width.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

fun Modifier.r(minWidth: Dp = Dp.Unspecified, minHeight: Dp = Dp.Unspecified): Modifier =
    defaultMinSize(minWidth = minWidth, minHeight = minHeight)
