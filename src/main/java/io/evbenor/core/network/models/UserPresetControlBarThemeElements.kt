package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Written for this build: the elements part of UserPresetControlBarTheme.
 * Nothing reads its members, so it has none; non-empty input needs ignoreUnknownKeys.
 */
@Serializable
class UserPresetControlBarThemeElements
