/*
 * Holds a FeaturesOrganizationModel decoded from JSON key "if" or "wrapper", plus an optional
 * config string defaulting to null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class FeaturesOrganizationModelWrapper(
    @JsonNames("if")
    val wrapper: FeaturesOrganizationModel?,
    @JsonNames("config")
    val config: String? = null,
)
