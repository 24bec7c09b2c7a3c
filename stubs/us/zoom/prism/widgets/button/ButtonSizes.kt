// Stands in for the meeting SDK's button size presets that ZMPrismButton and the dialog and menu
// previews name (BasicButtonSize, also ButtonSize and ZMButtonSizes; IconButtonSize;
// FeatureButtonSize), in no file of the tree: each hands on to the tree's presets (ZMButtonSize,
// ZMIconButtonSize, ZMFloatingButtonSize).
package us.zoom.prism.widgets.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

sealed class BasicButtonSize(private val preset: ZMButtonSize) {
    object Large : BasicButtonSize(ZMButtonSize.Large)
    object Medium : BasicButtonSize(ZMButtonSize.Medium)
    object Small : BasicButtonSize(ZMButtonSize.Small)

    fun minSize(): DpSize = preset.minSize()
    fun padding(): PaddingValues = preset.contentPadding()
    fun fontSize(): TextUnit = preset.fontSize()
    fun fontWeight(): FontWeight = preset.typography()
    fun lineHeight(): TextUnit = preset.lineHeight()
    fun shape(): Shape = preset.shape()
}

object ButtonSize {
    val Large: BasicButtonSize = BasicButtonSize.Large
}

object ZMButtonSizes {
    val Large: BasicButtonSize = BasicButtonSize.Large
    val Medium: BasicButtonSize = BasicButtonSize.Medium
    val Small: BasicButtonSize = BasicButtonSize.Small
}

sealed class IconButtonSize(private val preset: ZMIconButtonSize) {
    object Large : IconButtonSize(ZMIconButtonSize.Large)
    object Medium : IconButtonSize(ZMIconButtonSize.Medium)
    object Small : IconButtonSize(ZMIconButtonSize.Small)

    fun buttonSize(): DpSize = preset.minSize()
    fun iconSize(): DpSize = preset.iconSize()
    fun shape(): Shape = preset.shape()
}

sealed class FeatureButtonSize(private val preset: ZMFloatingButtonSize) {
    object Large : FeatureButtonSize(ZMFloatingButtonSize.Large)
    object Medium : FeatureButtonSize(ZMFloatingButtonSize.Medium)

    fun buttonSize(): DpSize = preset.minSize()
    fun iconSize(): DpSize = preset.iconSize()
    fun spaceBetween(): Dp = preset.spacing()
    fun fontSize(): TextUnit = preset.fontSize()
    fun fontWeight(): FontWeight = preset.typography()
    fun lineHeight(): TextUnit = preset.lineHeight()
    fun shape(): Shape = preset.shape()
}
