/*
 * Draws a Material3 horizontal divider whose thickness and color come from a ZMDividerVariations.
 */
package us.zoom.prism.widgets.divider

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
public fun ZMDivider(
    modifier: Modifier = Modifier,
    variation: ZMDividerVariations = ZMDividerVariations.Default
) {
    // toULong keeps the Long's bits, and Color takes them as its packed value rather than
    // converting an ARGB integer.
    HorizontalDivider(
        modifier = modifier,
        thickness = variation.thickness,
        color = Color(variation.color.toULong())
    )
}
