package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * The elements part of UserPresetHeaderTheme.
 * It has no members; non-empty input needs ignoreUnknownKeys.
 */
@Serializable
internal class UserPresetHeaderThemeElements
