// Stands in for the meeting SDK's ZmBasicButton form that the dialog and menu previews call (a style
// and a plain fontWeight, in no file of the tree): the style, when given, is the button's colours;
// hands on to the tree's ZmBasicButton.
package us.zoom.prism.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

@Composable
fun ZmBasicButton(
    modifier: Modifier = Modifier,
    variation: BasicButtonVariation = BasicButtonVariation.Default,
    style: BasicButtonVariation? = null,
    size: BasicButtonSize = BasicButtonSize.Medium,
    text: String,
    onClick: () -> Unit,
    fontWeight: FontWeight? = null,
) = ZmBasicButton(
    modifier = modifier,
    size = size,
    variation = style ?: variation,
    text = text,
    onClick = onClick,
    customFontWeight = fontWeight,
)
