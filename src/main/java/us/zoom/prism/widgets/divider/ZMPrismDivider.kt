package us.zoom.prism.widgets.divider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import t0.e0_2

@Composable
public fun ZMDivider(
    modifier: Modifier = Modifier,
    variation: ZMDividerVariations = ZMDividerVariations.Default
) {
    // Thickness and colour both come from the variation, so callers style dividers only by picking
    // a variation.
    e0_2.a(
        modifier = modifier,
        thickness = variation.thickness,
        color = variation.color
    )
}
