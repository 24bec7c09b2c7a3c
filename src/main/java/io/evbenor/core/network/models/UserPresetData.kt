package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data part of a V1 preset response. Every field defaults to null.
 */
@Serializable
data class UserPresetData(
    val preset: UserPresetModel? = null,
)

/**
 * A V1 preset: its name, config, permissions and theme; config is required, other missing keys
 * read as null.
 */
@Serializable
data class UserPresetModel(
    @SerialName("name") val presetName: String? = null,
    val config: ParticipantPresetConfig,
    val permissions: UserPresetPermissionsModel? = null,
    val theme: UserPresetTheme? = null,
)

/**
 * The theme of a V1 preset; only the grid part is read.
 */
@Serializable
data class UserPresetTheme(
    val grid: UserPresetGridTheme? = null,
)
