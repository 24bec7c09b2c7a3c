// Stands in for the meeting SDK's button size presets that ZMPrismButton and the dialog and menu
// previews name (BasicButtonSize, also ButtonSize and ZMButtonSizes; IconButtonSize;
// FeatureButtonSize), in no file of the tree: each hands on to the tree's presets (ZMButtonSize,
// ZMIconButtonSize, ZMFloatingButtonSize), unpacking their packed sizes into Compose units.
package us.zoom.prism.widgets.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import n2.a0_2

private fun Long.dpSize(): DpSize = DpSize(Dp(Float.fromBits((this ushr 32).toInt())), Dp(Float.fromBits(toInt())))

private fun Long.sp(): TextUnit = Float.fromBits(toInt()).sp

sealed class BasicButtonSize(private val preset: ZMButtonSize) {
    object Large : BasicButtonSize(ZMButtonSize.Large)
    object Medium : BasicButtonSize(ZMButtonSize.Medium)
    object Small : BasicButtonSize(ZMButtonSize.Small)

    fun minSize(): DpSize = preset.minSize().dpSize()
    fun padding(): PaddingValues = preset.contentPadding()
    fun fontSize(): TextUnit = preset.fontSize().sp()
    fun fontWeight(): FontWeight = preset.typography().weight
    fun lineHeight(): TextUnit = preset.lineHeight().sp()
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

    fun buttonSize(): DpSize = preset.minSize().dpSize()
    fun iconSize(): DpSize = preset.iconSize().dpSize()
    fun shape(): Shape = preset.shape()
}

sealed class FeatureButtonSize(private val preset: ZMFloatingButtonSize) {
    object Large : FeatureButtonSize(ZMFloatingButtonSize.Large)
    object Medium : FeatureButtonSize(ZMFloatingButtonSize.Medium)

    fun buttonSize(): DpSize = preset.minSize().dpSize()
    fun iconSize(): DpSize = preset.iconSize().dpSize()
    fun spaceBetween(): Dp = Dp(preset.spacing())
    fun fontSize(): TextUnit = preset.fontSize().sp()
    fun fontWeight(): FontWeight = preset.typography().weight
    fun lineHeight(): TextUnit = preset.lineHeight().sp()
    fun shape(): Shape = preset.shape()
}
