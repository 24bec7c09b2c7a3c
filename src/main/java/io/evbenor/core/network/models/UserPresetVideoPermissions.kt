package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * V1 video produce permission; missing keys decode as null.
 */
@Serializable
data class UserPresetVideoPermissions(
    val allow: Boolean? = null,
    val quality: String? = null,
    @SerialName("frame_rate") val frameRate: Int? = null,
)

/**
 * V1 screen-share produce permission; a missing allow decodes as null.
 */
@Serializable
data class UserPresetScreenSharePermissions(
    val allow: Boolean? = null,
)
