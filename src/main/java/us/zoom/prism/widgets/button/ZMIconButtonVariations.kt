package us.zoom.prism.widgets.button

import androidx.compose.runtime.Composable
import n1.n1_2
import t0.k0_2
import t0.l0_2
import us.zoom.proguard.PrismTheme

/**
 * Colour sets for icon buttons; Filled draws a container, while Icon draws only the glyph.
 */
sealed class ZMIconButtonVariations {
    object Filled : ZMIconButtonVariations() {
        override val colors: k0_2 @Composable get() = l0_2.e(
            containerColor = PrismTheme.palette.filled,
            contentColor = PrismTheme.palette.onPrimary,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    /**
     * Transparent-style variant: the filled colour moves from the container to the content, and
     * the container stays the same value when disabled.
     */
    object Icon : ZMIconButtonVariations() {
        override val colors: k0_2 @Composable get() = l0_2.e(
            containerColor = n1_2.b.f(),
            contentColor = PrismTheme.palette.filled,
            disabledContainerColor = n1_2.b.f(),
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    abstract val colors: k0_2 @Composable get
}
