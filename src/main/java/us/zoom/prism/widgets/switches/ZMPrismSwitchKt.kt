/*
 * Wraps the Material 3 Switch with a 52×32 dp default size, an optional check or close icon in the
 * thumb, and colors taken from a variations object. A preview shows the off and on states for each
 * combination of enabled and icon.
 */
package us.zoom.prism.widgets.switches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close

import us.zoom.prism.theme.ThemeFlavor
import us.zoom.prism.theme.ZMPrismTheme

import us.zoom.proguard.PrismTheme

/**
 * The switch is stateless: it shows whatever `checked` is passed, so the caller's
 * `onCheckedChange` must update that state, or taps will not move the switch.
 */
@Composable
fun ZMSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    showIcon: Boolean = false,
    enabled: Boolean = true,
    variations: ZMSwitchVariations = ZMSwitchVariations.Default,
    customSize: DpSize? = null,
) {
    // A null `customSize` falls back to 52×32 dp, while a given size such as 40×24 dp is used as
    // is. With `showIcon`, the thumb shows Check when on and Close when off, with an empty content
    // description. Colors come from `variations.colors`.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = Modifier.size(customSize ?: DpSize(52.dp, 32.dp)),
        thumbContent = if (showIcon) {{ Icon(if (checked) Icons.Outlined.Check else Icons.Outlined.Close, "") }} else {null},
        enabled = enabled,
        colors = variations.colors
    )
}

/**
 * Four rows cover plain, disabled, icon, and disabled with icon, each off then on. The callbacks
 * do nothing, so tapping the preview never changes a switch.
 */
@Composable
fun PreviewSwitch() {
    ZMPrismTheme(ThemeFlavor.SystemFlavor) {
        // The column is painted with the theme's background color, so the switches show against
        // it.
        Column(
            modifier = Modifier.background(PrismTheme.colors.background)
        ) {
            Row {
                ZMSwitch(checked = false, onCheckedChange = {})
                Spacer(modifier = Modifier.width(30.dp))
                ZMSwitch(checked = true, onCheckedChange = {})
            }
            Spacer(modifier = Modifier.height(30.dp))
            Row {
                ZMSwitch(checked = false, enabled = false, onCheckedChange = {})
                Spacer(modifier = Modifier.width(30.dp))
                ZMSwitch(checked = true, enabled = false, onCheckedChange = {})
            }
            Spacer(modifier = Modifier.height(30.dp))
            Row {
                ZMSwitch(checked = false, showIcon = true, onCheckedChange = {})
                Spacer(modifier = Modifier.width(30.dp))
                ZMSwitch(checked = true, showIcon = true, onCheckedChange = {})
            }
            Spacer(modifier = Modifier.height(30.dp))
            Row {
                ZMSwitch(checked = false, showIcon = true, enabled = false, onCheckedChange = {})
                Spacer(modifier = Modifier.width(30.dp))
                ZMSwitch(checked = true, showIcon = true, enabled = false, onCheckedChange = {})
            }
        }
    }
}
