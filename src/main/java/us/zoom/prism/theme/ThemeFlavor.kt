/*
 * Sealed set of singleton theme choices, each giving a ZMPrismColors palette from a getter, so
 * every read of colors calls the palette function again.
 */
package us.zoom.prism.theme

import us.zoom.proguard.DarkColorPalette
import us.zoom.proguard.LightColorPalette
import us.zoom.proguard.ZMPrismColors

sealed class ThemeFlavor {

    abstract val colors: ZMPrismColors

    object LightFlavor : ThemeFlavor() {
        override val colors: ZMPrismColors
            get() = LightColorPalette.colors()
    }

    object DarkFlavor : ThemeFlavor() {
        override val colors: ZMPrismColors
            get() = DarkColorPalette.colors()
    }

    /**
     * ZMPrismTheme swaps this flavor for Dark or Light first, so its default palette is never read
     * there.
     */
    object SystemFlavor : ThemeFlavor() {
        override val colors: ZMPrismColors
            get() = ZMPrismColors()
    }
}
