/*
 * Groups what a preset may produce, with nested objects for video and screenshare and a flag for
 * audio.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Every field is optional and stays null when absent.
 */
@Serializable
data class UserPresetProducePermissions(
    val video: UserPresetVideoPermissions? = null,
    val audio: Boolean? = null,
    val screenshare: UserPresetScreenSharePermissions? = null
)
