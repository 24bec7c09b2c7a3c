/*
 * Serializable pair of chat permission sets read from JSON keys public and private, each null when
 * absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPresetChatPermissionProps(
    @SerialName("public")
    val chatPublicProps: ChatPublicPermissions? = null,
    @SerialName("private")
    val chatPrivateProps: ChatPrivatePermissions? = null
)
