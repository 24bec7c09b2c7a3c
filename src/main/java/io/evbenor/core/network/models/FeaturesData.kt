/*
 * Decodes feature data into one organization wrapper and a list of them, either of which may be
 * null.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class FeaturesData(
    @JsonNames("logrocket") val logrocket: FeaturesOrganizationModelWrapper?,
    @JsonNames("lr2") val newCallstatsOrganization: List<FeaturesOrganizationModelWrapper>?,
)
