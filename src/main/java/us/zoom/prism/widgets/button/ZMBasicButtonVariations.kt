package us.zoom.prism.widgets.button

import androidx.compose.runtime.Composable
import n1.n1_2
import t0.o_2
import t0.p_2
import us.zoom.proguard.PrismTheme

/**
 * Colour sets for text buttons, resolved from the current PrismTheme during composition.
 */
sealed class ZMBasicButtonVariations {
    object Primary : ZMBasicButtonVariations() {
        override val colors: o_2 @Composable get() = p_2.b(
            containerColor = PrismTheme.palette.primary,
            contentColor = PrismTheme.palette.onPrimary,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    object Secondary : ZMBasicButtonVariations() {
        override val colors: o_2 @Composable get() = p_2.b(
            containerColor = PrismTheme.palette.secondary,
            contentColor = PrismTheme.palette.onSecondary,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    /**
     * Tertiary has no visible container in either state, so only the content colour shows whether
     * it is enabled.
     */
    object Tertiary : ZMBasicButtonVariations() {
        override val colors: o_2 @Composable get() = p_2.b(
            containerColor = n1_2.b.f(),
            contentColor = PrismTheme.palette.onSecondary,
            disabledContainerColor = n1_2.b.f(),
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    object DestructivePrimary : ZMBasicButtonVariations() {
        override val colors: o_2 @Composable get() = p_2.b(
            containerColor = PrismTheme.palette.destructive,
            contentColor = PrismTheme.palette.onPrimary,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    /**
     * Shares the secondary container with Secondary and differs only in the destructive content
     * colour.
     */
    object DestructiveSecondary : ZMBasicButtonVariations() {
        override val colors: o_2 @Composable get() = p_2.b(
            containerColor = PrismTheme.palette.secondary,
            contentColor = PrismTheme.palette.onDestructive,
            disabledContainerColor = PrismTheme.palette.disabledContainer,
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    /**
     * Like Tertiary, but with destructive content colour; the container stays the same n1_2.b.f()
     * value when disabled.
     */
    object DestructiveTertiary : ZMBasicButtonVariations() {
        override val colors: o_2 @Composable get() = p_2.b(
            containerColor = n1_2.b.f(),
            contentColor = PrismTheme.palette.onDestructive,
            disabledContainerColor = n1_2.b.f(),
            disabledContentColor = PrismTheme.palette.disabledContent
        )
    }

    /**
     * Every variation shares the same disabled container and content colours, except the tertiary
     * ones, which keep their container.
     */
    abstract val colors: o_2 @Composable get
}
