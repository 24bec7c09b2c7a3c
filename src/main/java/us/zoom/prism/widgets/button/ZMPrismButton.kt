package us.zoom.prism.widgets.button

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import us.zoom.prism.theme.ThemeFlavor
import us.zoom.prism.theme.ZMPrismTheme
import us.zoom.proguard.HorizontalSpacer

/**
 * This button is used to create a basic button according to different sizes, variations, states, and accessibility
 * requirements.
 *
 * @param modifier the [Modifier] to be applied to this button
 * @param enabled [Boolean] whether the button is enabled
 * @param size the [BasicButtonSize] size for the layout
 * @param variation the [BasicButtonVariation] variation for the layout
 * @param text the text to be displayed on the button. This text will also be used for accessibility label
 * @param onClick the function to be invoked when this button is clicked
 * @param iconStart the optional icon at the beginning of the button
 * @param iconEnd the optional icon at the end of the button
 * @param customFontWeight the [FontWeight] custom font weight (use it only if needed)
 * @param customTextColor the [Color] custom color for the text (use it only if needed)
 * @param customButtonColors the [ButtonColors] custom color for the button (use it only if needed)
 */
@Composable
fun ZmBasicButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: BasicButtonSize,
    variation: BasicButtonVariation = BasicButtonVariation.Default,
    text: String,
    onClick: () -> Unit,
    iconStart: (@Composable () -> Unit)? = null,
    iconEnd: (@Composable () -> Unit)? = null,
    customFontWeight: FontWeight? = null,
    customTextColor: Color? = null,
    customButtonColors: ButtonColors? = null,
) {

    // defaultMinSize only sets a floor, so long text or icons can still grow the button past
    // size.minSize(). Custom button colors, when given, fully replace the variation's colors
    // rather than being mixed with them.
    Button(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(
                minWidth = size.minSize().width,
                minHeight = size.minSize().height
            ),
        enabled = enabled,
        shape = size.shape(),
        colors = customButtonColors ?: variation.colors(),
        contentPadding = size.padding(),
    ) {
        // The 8 dp gap is emitted only when a start icon exists, so a text-only button has no
        // stray leading space.
        iconStart?.let {
            it()
            HorizontalSpacer(spacing = 8, modifier = Modifier)
        }
        // Color.Unspecified lets the text inherit the content color that Button provides from its
        // colors, so enabled and disabled states still tint it. A custom font weight overrides the
        // size's weight only when non-null.
        Text(
            color = customTextColor ?: Color.Unspecified,
            fontSize = size.fontSize(),
            fontWeight = customFontWeight ?: size.fontWeight(),
            text = text,
            textAlign = TextAlign.Center,
            lineHeight = size.lineHeight()
        )
        // Mirrors the start icon: the 8 dp gap precedes the end icon and is emitted only when that
        // icon is present.
        iconEnd?.let {
            Spacer(modifier = Modifier.width(8.dp))
            it()
        }
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewBasicButton() {
    // Previews are wrapped in the Default theme flavor so the variation colors resolve against
    // theme values.
    ZMPrismTheme(ThemeFlavor.LightFlavor) {
        ZMPrismButtonPreview.GroupBasicButton()
    }
}

/**
 * This button is used to create a icon button according to different sizes, variations, states, and accessibility
 * requirements.
 *
 * @param modifier the [Modifier] to be applied to this button
 * @param enabled [Boolean] whether the button is enabled
 * @param contentDescription the accessibility description of the icon
 * @param size the [IconButtonSize] size for the layout
 * @param variation the [IconButtonVariation] variation for the layout
 * @param icon the icon to be displayed on the button.
 * @param onClick the function to be invoked when this button is clicked
 */
@Composable
fun ZmIconButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String = "",
    size: IconButtonSize,
    variation: IconButtonVariation,
    icon: Painter,
    onClick: () -> Unit,
) {

    // The caller's modifier is followed by a fixed size, which overrides any earlier size
    // constraint on it. Colors always come from the variation, with no custom override.
    FilledIconButton(
        onClick = onClick,
        modifier = modifier.size(size.buttonSize()),
        enabled = enabled,
        shape = size.shape(),
        colors = variation.colors(),
    ) {
        // An empty contentDescription, the default, is still a description, not null, so the icon
        // is not treated as decorative.
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(size.iconSize())
        )
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewIconButton() {
    ZMPrismTheme(ThemeFlavor.LightFlavor) {
        ZMPrismButtonPreview.GroupIconButton()
    }
}

/**
 * This button is used to create a feature button according to different sizes, variations, states, and accessibility
 * requirements.
 *
 * @param modifier the [Modifier] to be applied to this button
 * @param enabled [Boolean] whether the button is enabled
 * @param contentDescription the accessibility description of the whole button
 * @param size the [FeatureButtonSize] size for the layout
 * @param variation the [FeatureButtonVariation] variation for the layout
 * @param text the text to be displayed on the button. This text will also be used for accessibility label
 * @param icon the icon to be displayed on the button.
 * @param onClick the function to be invoked when this button is clicked
 */
@Composable
fun ZmFeatureButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String = "",
    size: FeatureButtonSize,
    variation: FeatureButtonVariation,
    text: String,
    icon: Painter,
    onClick: () -> Unit,
) {

    // The caller's modifier is applied only to this Column; the inner FilledIconButton gets just
    // its fixed size, so padding, size or click modifiers passed in take effect once. Merging descendants makes the
    // icon, spacer and label one accessibility node announced with contentDescription.
    Column(
        modifier = modifier.semantics(mergeDescendants = true) {
            this.contentDescription = contentDescription
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        FilledIconButton(
            onClick = onClick,
            modifier = Modifier.size(size.buttonSize()),
            enabled = enabled,
            shape = size.shape(),
            colors = variation.colors(),
        ) {
            // The icon's own contentDescription repeats the Column's; with merged semantics both
            // can end up in the merged node.
            Icon(
                painter = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(size.iconSize())
            )
        }
        // Vertical gap between the icon button and its label, taken from the size so it scales
        // with the button.
        Spacer(modifier = Modifier.height(size.spaceBetween()))
        // The label color comes from the variation's content color, not from the icon button's
        // enabled or disabled colors, so it does not change when the button is disabled.
        Text(
            text = text,
            color = variation.contentColor(),
            fontSize = size.fontSize(),
            fontWeight = size.fontWeight(),
            textAlign = TextAlign.Center,
            lineHeight = size.lineHeight()
        )
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewFeatureButton() {
    ZMPrismTheme(ThemeFlavor.LightFlavor) {
        ZMPrismButtonPreview.GroupFeatureButton()
    }
}
