package us.zoom.prism.widgets.button

import androidx.compose.runtime.Composable
import t0.k0_2
import t0.l0_2
import us.zoom.proguard.PrismTheme

/**
 * Feature buttons carry a separate label colour besides the button colours; all three variations
 * use the same label colour.
 */
sealed class ZMFeatureButtonVariations {
    object Highlight : ZMFeatureButtonVariations() {
        /**
         * Colours are built with l0_2.e, the same builder as icon buttons, not p_2.b used by basic
         * buttons.
         */
        override val colors: k0_2 @Composable get() = l0_2.e(
            containerColor = PrismTheme.palette.highlight,
            contentColor = PrismTheme.palette.onPrimary,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
        /**
         * Label colour is independent of the enabled state, so a disabled button's label keeps
         * this colour.
         */
        override val labelColor: Long @Composable get() = PrismTheme.palette.label
    }

    object Danger : ZMFeatureButtonVariations() {
        override val colors: k0_2 @Composable get() = l0_2.e(
            containerColor = PrismTheme.palette.danger,
            contentColor = PrismTheme.palette.onPrimary,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
        override val labelColor: Long @Composable get() = PrismTheme.palette.label
    }

    object Primary : ZMFeatureButtonVariations() {
        override val colors: k0_2 @Composable get() = l0_2.e(
            containerColor = PrismTheme.palette.primary,
            contentColor = PrismTheme.palette.onPrimary,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
        override val labelColor: Long @Composable get() = PrismTheme.palette.label
    }

    /**
     * Both members are composable getters and must be read inside composition.
     */
    abstract val colors: k0_2 @Composable get
    abstract val labelColor: Long @Composable get
}
