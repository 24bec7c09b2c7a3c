/*
 * Colour sets for icon buttons. Filled draws the palette filled colour as a solid container with
 * onPrimary content, while Icon keeps the container transparent and uses that same filled colour
 * for the glyph. Both read PrismTheme.palette in composable getters and use disabledContent for
 * disabled content.
 */
package us.zoom.prism.widgets.button

import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.proguard.PrismTheme

sealed class ZMIconButtonVariations {
    object Filled : ZMIconButtonVariations() {
        override val colors: IconButtonColors @Composable get() = IconButtonDefaults.iconButtonColors(
            containerColor = Color(PrismTheme.palette.filled.toULong()),
            contentColor = Color(PrismTheme.palette.onPrimary.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    /**
     * The container is transparent both enabled and disabled, so disabling changes only the icon
     * colour.
     */
    object Icon : ZMIconButtonVariations() {
        override val colors: IconButtonColors @Composable get() = IconButtonDefaults.iconButtonColors(
            containerColor = Color.Transparent,
            contentColor = Color(PrismTheme.palette.filled.toULong()),
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    abstract val colors: IconButtonColors @Composable get
}
