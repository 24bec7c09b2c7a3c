/*
 * Holds the border and colour design tokens exposed for a user preset. It can be built in two
 * ways: createDefault returns one hard-coded token set whatever its argument, and
 * fromParticipantPreset copies borderRadius, borderWidth and colors straight from the preset's
 * ui.designTokens. Instances are plain values with no shared state, so neither builder depends on
 * call order.
 */
package app.permissions

import io.evbenor.core.network.models.BorderRadiusType
import io.evbenor.core.network.models.BorderWidthType
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.UserPresetDesignColors

/**
 * PriroVan represents the design tokens of the user preset
 * */
data class PriroVan(
    val borderRadius: BorderRadiusType,
    val borderWidth: BorderWidthType,
    val colors: UserPresetDesignColors
) {
    /**
     * Replaces the generated data-class text with a fixed format that lists the three tokens, and
     * that format is what logs and string templates will show.
     */
    override fun toString(): String =
        "DytePriroVan(borderRadius=$borderRadius, borderWidth=$borderWidth, colors=$colors)"

    internal companion object {

        // Fixed default tokens; the given preset data is not read
        internal fun createDefault(userPresetData: UserPresetDataWrapper): PriroVan {
            // UserPresetDesignColors is filled by position: two shade maps keyed by numeric
            // strings, then six single colour strings. Their order must therefore match that
            // constructor's parameter order.
            return PriroVan(
                borderRadius = BorderRadiusType.ROUNDED,
                borderWidth = BorderWidthType.THIN,
                colors = UserPresetDesignColors(
                    mapOf(
                        "300" to "#497CFD",
                        "400" to "#356EFD",
                        "500" to "#2160FD",
                        "600" to "#0D51FD",
                        "700" to "#0246FD",
                    ),
                    mapOf(
                        "600" to "#666666",
                        "700" to "#4C4C4C",
                        "800" to "#333333",
                        "900" to "#1A1A1A",
                        "1000" to "#080808"
                    ),
                    "#FF2D2D",
                    "#FFFFFFFF",
                    "#FF111111",
                    "#62A504",
                    "#1A1A1A",
                    "#FFCD07"
                )
            )
        }

        internal fun fromParticipantPreset(participantPreset: ParticipantPreset): PriroVan {
            // No defaulting or checks happen here: each token is taken exactly as the preset holds
            // it.
            return PriroVan(
                borderRadius = participantPreset.ui.designTokens.borderRadius,
                borderWidth = participantPreset.ui.designTokens.borderWidth,
                colors = participantPreset.ui.designTokens.colors
            )
        }
    }
}
