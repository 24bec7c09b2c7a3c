// Stands in for the meeting SDK's horizontal spacer composable (us.zoom.proguard.HorizontalSpacer;
// not served): an empty gap of the given width.
package us.zoom.proguard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun HorizontalSpacer(width: Dp) {
    Spacer(Modifier.width(width))
}

/** The same gap with its width in dp as a number, after the modifier it is added to. */
@Composable
fun HorizontalSpacer(width: Float, modifier: Modifier) {
    Spacer(modifier.width(width.dp))
}

/** The same gap as ZMPrismButton names it (spacing in dp), after the modifier it is added to. */
@Composable
fun HorizontalSpacer(spacing: Int, modifier: Modifier) {
    Spacer(modifier.width(spacing.dp))
}
