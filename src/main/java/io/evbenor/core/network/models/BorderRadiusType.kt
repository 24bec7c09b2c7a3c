/*
 * Maps the border radius names used in JSON to enum constants.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BorderRadiusType() {
    @SerialName("rounded")
    ROUNDED,

    @SerialName("sharp")
    SHARP,

    /**
     * The JSON name is hyphenated, unlike the Kotlin constant.
     */
    @SerialName("extra-rounded")
    EXTRA_ROUNDED,

    @SerialName("circular")
    CIRCULAR
}
