/*
 * Wraps Material 3's TriStateCheckbox so callers supply a ToggleableState, a click callback and a
 * variation whose composable colour getter provides the CheckboxColors. A preview then draws every
 * state, enabled and disabled, under the system theme flavor. The wrapper keeps no state of its
 * own, so the caller owns the checked value and must change it in onClick for the box to redraw.
 */
package us.zoom.prism.widgets.checkbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import us.zoom.prism.theme.ThemeFlavor
import us.zoom.prism.theme.ZMPrismTheme
import us.zoom.proguard.HorizontalSpacer
import us.zoom.proguard.PrismTheme

/**
 * Stateless. A click only invokes onClick, so if the caller never updates state, the box keeps
 * showing the same value. With no variation given, the Prism Default colours are used.
 */
@Composable
fun ZMCheckbox(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    variation: ZMCheckboxVariations = ZMCheckboxVariations.Default,
    state: ToggleableState,
    onClick: () -> Unit,
) {
    // variation.colors has a composable getter, so it is resolved here during composition, against
    // whatever PrismTheme is active around this call.
    TriStateCheckbox(

        state = state,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = variation.colors,

    )
}

/**
 * The preview has two rows, enabled on top and disabled below, each showing Off, On and
 * Indeterminate.
 */
@Preview
@Composable
fun PreviewCheckbox() {
    // The theme wrapper runs the PrismTheme colour lookups, both the background and those in the
    // variation, under the system flavor.
    ZMPrismTheme(ThemeFlavor.SystemFlavor) {
        Column(
            modifier = Modifier.background(PrismTheme.colors().backgroundColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ZMCheckbox(
                    modifier = Modifier,
                    variation = ZMCheckboxVariations.Default,
                    state = ToggleableState.Off,
                    onClick = {},
                )
                HorizontalSpacer(10f, Modifier)
                ZMCheckbox(
                    modifier = Modifier,
                    variation = ZMCheckboxVariations.Default,
                    state = ToggleableState.On,
                    onClick = {},
                )
                HorizontalSpacer(10f, Modifier)
                ZMCheckbox(
                    modifier = Modifier,
                    variation = ZMCheckboxVariations.Default,
                    state = ToggleableState.Indeterminate,
                    onClick = {},
                )
            }
            Spacer(Modifier.width(10.dp))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // In the disabled row, the Default variation maps the checked, unchecked and
                // indeterminate disabled slots all to the same disabledColor.
                ZMCheckbox(
                    modifier = Modifier,
                    enabled = false,
                    variation = ZMCheckboxVariations.Default,
                    state = ToggleableState.Off,
                    onClick = {},
                )
                HorizontalSpacer(10f, Modifier)
                ZMCheckbox(
                    modifier = Modifier,
                    enabled = false,
                    variation = ZMCheckboxVariations.Default,
                    state = ToggleableState.On,
                    onClick = {},
                )
                HorizontalSpacer(10f, Modifier)
                ZMCheckbox(
                    modifier = Modifier,
                    enabled = false,
                    variation = ZMCheckboxVariations.Default,
                    state = ToggleableState.Indeterminate,
                    onClick = {},
                )
            }
        }
    }
}
