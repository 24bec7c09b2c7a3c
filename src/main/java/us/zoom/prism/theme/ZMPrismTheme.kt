/*
 * Resolves the requested flavor to light or dark, publishes that palette through
 * LocalZMPrismColors, and sets Material 3 surface roles from it before composing content. Code
 * outside any ZMPrismTheme reads a default ZMPrismColors.
 */
package us.zoom.prism.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import us.zoom.proguard.ZMPrismColors

val LocalZMPrismColors = staticCompositionLocalOf { ZMPrismColors() }

@Composable
fun ZMPrismTheme(
    flavor: ThemeFlavor = ThemeFlavor.LightFlavor,
    content: @Composable () -> Unit,
) {
    // The system flavor resolves to dark or light depending on the device setting.
    val realFlavor =
        if (flavor == ThemeFlavor.SystemFlavor) {
            if (isSystemInDarkTheme()) {
                ThemeFlavor.DarkFlavor
            } else {
                ThemeFlavor.LightFlavor
            }
        } else {
            flavor
        }

    // realFlavor.colors is read three times below, each through the getter again.
    CompositionLocalProvider(
        LocalZMPrismColors provides realFlavor.colors,
    ) {
        MaterialTheme(
            colorScheme =
                MaterialTheme.colorScheme.copy(
                    surface = realFlavor.colors.surfaceColor(),
                    onSurface = realFlavor.colors.onSurfaceColor(),
                ),
            content = content,
        )
    }
}
