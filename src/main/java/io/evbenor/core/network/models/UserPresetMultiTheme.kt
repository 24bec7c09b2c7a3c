/*
 * Serializable holder for an optional maximum video count and video fit string.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserPresetMultiTheme(
    var maxVideoCount: Int? = null,

    var videoFit: String? = null,
)
