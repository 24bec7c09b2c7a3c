package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * The elements part of UserPresetControlBarTheme.
 * It has no members; non-empty input needs ignoreUnknownKeys.
 */
@Serializable
class UserPresetControlBarThemeElements
