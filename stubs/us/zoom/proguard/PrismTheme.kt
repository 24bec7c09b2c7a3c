// Stands in for the meeting SDK's design-system theme accessor (us.zoom.proguard.PrismTheme; not
// served): the colours the prism widgets read, as plain colours. The surface and the text on it come
// from the enclosing ZMPrismTheme's colours; the palette gives packed colour values (Color.value).
package us.zoom.proguard

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.prism.theme.LocalZMPrismColors

private val Blue = Color(0xFF0E72ED)
private val Red = Color(0xFFE02828)
private val Grey = Color(0xFF6E7680)
private val LightGrey = Color(0xFFDFE3E8)
private val White = Color(0xFFFFFFFF)

private fun Color.packed(): Long = value.toLong()

object PrismTheme {

    val palette: Palette
        get() = Palette

    val colors: Colors
        get() = Colors

    fun colors(): CheckboxColors = CheckboxColors

    object Palette {
        val primary: Long get() = Blue.packed()
        val onPrimary: Long get() = White.packed()
        val secondary: Long get() = LightGrey.packed()
        val onSecondary: Long get() = Color(0xFF131619).packed()
        val destructive: Long get() = Red.packed()
        val onDestructive: Long get() = Red.packed()
        val danger: Long get() = Red.packed()
        val highlight: Long get() = Blue.packed()
        val filled: Long get() = Blue.packed()
        val label: Long get() = Grey.packed()
        val disabledContainer: Long get() = LightGrey.packed()
        val disabledContent: Long get() = Grey.packed()
        val surface: Long get() = White.packed()
        val sheetSurface: Long get() = White.packed()
        val topBarContent: Long get() = Color(0xFF131619).packed()
        val dragHandle: Long get() = LightGrey.packed()
    }

    object Colors {
        val primary: Color get() = Blue
        val secondary: Color get() = Grey
        val disabled: Color get() = LightGrey

        val background: Color
            @Composable get() = LocalZMPrismColors.current.surfaceColor()

        @Composable
        fun surface(): Color = LocalZMPrismColors.current.surfaceColor()

        @Composable
        fun background(): Color = LocalZMPrismColors.current.surfaceColor()

        @Composable
        fun textPrimary(): Color = LocalZMPrismColors.current.onSurfaceColor()

        fun textSecondary(): Color = Grey
        fun textDisabled(): Color = LightGrey
        fun switchCheckedThumbColor(): Color = White
        fun switchCheckedTrackColor(): Color = Blue
        fun switchUncheckedThumbColor(): Color = White
        fun switchUncheckedTrackColor(): Color = Grey
        fun switchDisabledThumbColor(): Color = White
        fun switchDisabledTrackColor(): Color = LightGrey
        @Composable
        fun backgroundColor(): Color = LocalZMPrismColors.current.surfaceColor()

        // the prism divider's colour, packed (Color.value)
        fun divider(): Long = LightGrey.packed()
        fun tabIndicatorColor(): Color = Blue
        fun tabDividerColor(): Color = LightGrey
        fun tabSelectedContentColor(): Color = Blue
        fun tabUnselectedContentColor(): Color = Grey
    }

    object CheckboxColors {
        @Composable
        fun backgroundColor(): Color = LocalZMPrismColors.current.surfaceColor()

        fun uncheckedColor(): Color = Grey
        fun checkedColor(): Color = Blue
        fun checkmarkColor(): Color = White
        fun disabledColor(): Color = LightGrey
    }
}
