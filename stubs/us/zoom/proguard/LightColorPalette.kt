// Stands in for the meeting SDK's light colour palette (us.zoom.proguard.LightColorPalette; not served):
// dark text on a white surface.
package us.zoom.proguard

import androidx.compose.ui.graphics.Color

object LightColorPalette {
    fun colors(): ZMPrismColors = ZMPrismColors(surface = Color(0xFFFFFFFF), onSurface = Color(0xFF131619))
}
