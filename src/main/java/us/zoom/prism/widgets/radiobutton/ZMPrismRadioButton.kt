/*
 * Wraps Material3 RadioButton as ZMRadioButton, taking its colors from a chosen
 * ZMRadioButtonVariations, and previews the sample grid under the system theme flavor.
 */
package us.zoom.prism.widgets.radiobutton

import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import us.zoom.prism.theme.ThemeFlavor
import us.zoom.prism.theme.ZMPrismTheme

@Composable
fun ZMRadioButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    variation: ZMRadioButtonVariations = ZMRadioButtonVariations.Default,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The caller owns the selection state; selected and onClick pass straight through.
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = variation.colors
    )
}

@Composable
internal fun PreviewRadioButton(){
    ZMPrismTheme(flavor = ThemeFlavor.SystemFlavor, content = ComposableSingletons.lambda1)
}
