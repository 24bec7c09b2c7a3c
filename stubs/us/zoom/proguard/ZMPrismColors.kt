// Stands in for the meeting SDK's design-system colour set (us.zoom.proguard.ZMPrismColors; not served):
// the surface colours its theme puts into Material's colour scheme. The default is the light set.
package us.zoom.proguard

import androidx.compose.ui.graphics.Color

class ZMPrismColors(
    private val surface: Color = Color(0xFFFFFFFF),
    private val onSurface: Color = Color(0xFF131619),
) {
    fun surfaceColor(): Color = surface

    fun onSurfaceColor(): Color = onSurface
}
