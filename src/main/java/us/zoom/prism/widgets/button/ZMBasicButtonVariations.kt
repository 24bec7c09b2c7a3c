/*
 * Maps each basic-button style to a Material3 ButtonColors built from PrismTheme.palette. Each
 * getter is composable and builds the colours again through ButtonDefaults.buttonColors on every
 * read, so a theme change shows up on recomposition. Palette entries are Longs, and each is turned
 * into a Color by reading it as a ULong packed colour value. All six variants use disabledContent
 * for disabled content; the filled ones share disabledContainer, while the tertiary ones stay
 * transparent.
 */
package us.zoom.prism.widgets.button

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.proguard.PrismTheme

sealed class ZMBasicButtonVariations {
    object Primary : ZMBasicButtonVariations() {
        /**
         * Color(x.toULong()) treats the Long as Compose's packed colour bits, not as an ARGB Int,
         * so a palette value must already be in that packed form.
         */
        override val colors: ButtonColors @Composable get() = ButtonDefaults.buttonColors(
            containerColor = Color(PrismTheme.palette.primary.toULong()),
            contentColor = Color(PrismTheme.palette.onPrimary.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    /**
     * Secondary pairs the secondary container with onSecondary content; Tertiary reuses the same
     * content colour over a transparent fill.
     */
    object Secondary : ZMBasicButtonVariations() {
        override val colors: ButtonColors @Composable get() = ButtonDefaults.buttonColors(
            containerColor = Color(PrismTheme.palette.secondary.toULong()),
            contentColor = Color(PrismTheme.palette.onSecondary.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    /**
     * The container is transparent both enabled and disabled, so disabling changes only the
     * content colour.
     */
    object Tertiary : ZMBasicButtonVariations() {
        override val colors: ButtonColors @Composable get() = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color(PrismTheme.palette.onSecondary.toULong()),
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    /**
     * Swaps only the container to the destructive colour and keeps onPrimary content, as in
     * Primary.
     */
    object DestructivePrimary : ZMBasicButtonVariations() {
        override val colors: ButtonColors @Composable get() = ButtonDefaults.buttonColors(
            containerColor = Color(PrismTheme.palette.destructive.toULong()),
            contentColor = Color(PrismTheme.palette.onPrimary.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    /**
     * Keeps the neutral secondary container and marks the action through onDestructive content
     * instead of the fill.
     */
    object DestructiveSecondary : ZMBasicButtonVariations() {
        override val colors: ButtonColors @Composable get() = ButtonDefaults.buttonColors(
            containerColor = Color(PrismTheme.palette.secondary.toULong()),
            contentColor = Color(PrismTheme.palette.onDestructive.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    /**
     * Like Tertiary, but with destructive content colour; the container stays the same
     * Color.Transparent value when disabled.
     */
    object DestructiveTertiary : ZMBasicButtonVariations() {
        override val colors: ButtonColors @Composable get() = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color(PrismTheme.palette.onDestructive.toULong()),
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
    }

    /**
     * An abstract composable getter, so a new variant must supply colours and they can only be
     * read inside a composition.
     */
    abstract val colors: ButtonColors @Composable get
}
