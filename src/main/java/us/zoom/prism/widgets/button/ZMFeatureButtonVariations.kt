/*
 * Colour sets for feature buttons, each pairing IconButtonColors for the button body with a
 * separate label colour. All three variants use onPrimary content and the shared disabled tokens,
 * and they differ only in container colour: highlight, danger or primary. Every getter is
 * composable and reads PrismTheme.palette at call time. The label colour is a raw Long, unlike
 * colors, and is the same palette label entry in every variant.
 */
package us.zoom.prism.widgets.button

import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.proguard.PrismTheme

sealed class ZMFeatureButtonVariations {
    object Highlight : ZMFeatureButtonVariations() {
        /**
         * Colours are built with IconButtonDefaults.iconButtonColors, the same builder as icon
         * buttons, not ButtonDefaults.buttonColors used by basic buttons.
         */
        override val colors: IconButtonColors @Composable get() = IconButtonDefaults.iconButtonColors(
            containerColor = Color(PrismTheme.palette.highlight.toULong()),
            contentColor = Color(PrismTheme.palette.onPrimary.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
        /**
         * The label colour is left as a Long, so whatever draws the label has to convert it, for
         * example with Color(labelColor.toULong()).
         */
        override val labelColor: Long @Composable get() = PrismTheme.palette.label
    }

    /**
     * Danger differs from Highlight only in its container colour.
     */
    object Danger : ZMFeatureButtonVariations() {
        override val colors: IconButtonColors @Composable get() = IconButtonDefaults.iconButtonColors(
            containerColor = Color(PrismTheme.palette.danger.toULong()),
            contentColor = Color(PrismTheme.palette.onPrimary.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
        override val labelColor: Long @Composable get() = PrismTheme.palette.label
    }

    /**
     * Primary uses the same primary and onPrimary pair as the basic Primary button, but in the
     * icon-button colour type.
     */
    object Primary : ZMFeatureButtonVariations() {
        override val colors: IconButtonColors @Composable get() = IconButtonDefaults.iconButtonColors(
            containerColor = Color(PrismTheme.palette.primary.toULong()),
            contentColor = Color(PrismTheme.palette.onPrimary.toULong()),
            disabledContainerColor = Color(PrismTheme.palette.disabledContainer.toULong()),
            disabledContentColor = Color(PrismTheme.palette.disabledContent.toULong())
        )
        override val labelColor: Long @Composable get() = PrismTheme.palette.label
    }

    /**
     * Both members are abstract composable getters, so a new variant must supply both, and they
     * can be read only inside a composition.
     */
    abstract val colors: IconButtonColors @Composable get
    abstract val labelColor: Long @Composable get
}
