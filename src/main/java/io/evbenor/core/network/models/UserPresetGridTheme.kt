/*
 * Serializable grid theme: multi, single and defaultView all default to null, so a missing key
 * decodes to null instead of failing.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserPresetGridTheme(
    var multi: UserPresetMultiTheme? = null,
    var single: UserPresetSingleTheme? = null,
    var defaultView: String? = null
)
