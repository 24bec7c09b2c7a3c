// Stands in for the meeting SDK's dark colour palette (us.zoom.proguard.DarkColorPalette; not served):
// light text on a dark surface.
package us.zoom.proguard

import androidx.compose.ui.graphics.Color

object DarkColorPalette {
    fun colors(): ZMPrismColors = ZMPrismColors(surface = Color(0xFF1F1F23), onSurface = Color(0xFFF7F7FA))
}
