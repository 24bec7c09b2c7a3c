/*
 * Decodes border width names from JSON into constants ranging from none to fat.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BorderWidthType() {
    @SerialName("none")
    NONE,

    @SerialName("thin")
    THIN,

    @SerialName("fat")
    FAT
}
