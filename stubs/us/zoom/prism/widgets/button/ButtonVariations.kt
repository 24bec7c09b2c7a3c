// Stands in for the meeting SDK's button colour variations that ZMPrismButton and the dialog and menu
// previews name (BasicButtonVariation, also ButtonVariant, ZMButtonVariations and ZMButtonStyles;
// IconButtonVariation; FeatureButtonVariation), in no file of the tree: each hands on to the tree's
// variations (ZMBasicButtonVariations, ZMIconButtonVariations, ZMFeatureButtonVariations); Default
// is the first of them.
package us.zoom.prism.widgets.button

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.IconButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

sealed class BasicButtonVariation(private val preset: ZMBasicButtonVariations) {
    object Default : BasicButtonVariation(ZMBasicButtonVariations.Primary)
    object Primary : BasicButtonVariation(ZMBasicButtonVariations.Primary)
    object Secondary : BasicButtonVariation(ZMBasicButtonVariations.Secondary)
    object Tertiary : BasicButtonVariation(ZMBasicButtonVariations.Tertiary)

    @Composable
    fun colors(): ButtonColors = preset.colors
}

object ButtonVariant {
    val Primary: BasicButtonVariation = BasicButtonVariation.Primary
}

object ZMButtonVariations {
    val Default: BasicButtonVariation = BasicButtonVariation.Default
    val Primary: BasicButtonVariation = BasicButtonVariation.Primary
    val Secondary: BasicButtonVariation = BasicButtonVariation.Secondary
    val Tertiary: BasicButtonVariation = BasicButtonVariation.Tertiary
}

object ZMButtonStyles {
    val Default: BasicButtonVariation = BasicButtonVariation.Default
}

sealed class IconButtonVariation(private val preset: ZMIconButtonVariations) {
    object Default : IconButtonVariation(ZMIconButtonVariations.Filled)
    object Filled : IconButtonVariation(ZMIconButtonVariations.Filled)
    object Icon : IconButtonVariation(ZMIconButtonVariations.Icon)

    @Composable
    fun colors(): IconButtonColors = preset.colors
}

sealed class FeatureButtonVariation(private val preset: ZMFeatureButtonVariations) {
    object Default : FeatureButtonVariation(ZMFeatureButtonVariations.Highlight)
    object Highlight : FeatureButtonVariation(ZMFeatureButtonVariations.Highlight)
    object Danger : FeatureButtonVariation(ZMFeatureButtonVariations.Danger)
    object Primary : FeatureButtonVariation(ZMFeatureButtonVariations.Primary)

    @Composable
    fun colors(): IconButtonColors = preset.colors

    @Composable
    fun contentColor(): Color = Color(preset.labelColor.toULong())
}
