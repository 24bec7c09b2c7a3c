package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Grid theme for a single video; the fit defaults to null when absent.
 */
@Serializable
data class UserPresetSingleTheme(
    var videoFit: String? = null,
)
