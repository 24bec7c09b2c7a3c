/*
 * Models a participant's chat permissions for kotlinx.serialization: the public and private
 * presets must be present, while the channel and message presets become null when the payload
 * omits them.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParticipantChatPreset(
    @SerialName("public") val `public`: PublicChatPreset,
    @SerialName("private") val `private`: PrivateChatPreset,
    val channel: ChatChannelPreset? = null,
    val message: ChatMessagePreset? = null,
) {

    /**
     * The cutoff values are plain Long counts of seconds; nothing in this class checks them for
     * zero or negative numbers.
     */
    @Serializable
    data class ChatMessagePreset(
        @SerialName("can_delete") val canDelete: MessagePermission,
        @SerialName("can_edit") val canEdit: MessagePermission,
        @SerialName("delete_cutoff_time_seconds") val deleteCutoffTimeSeconds: Long,
        @SerialName("edit_cutoff_time_seconds") val editCutoffTimeSeconds: Long,
    ) {
        /**
         * Values decode from their exact constant names, so with default Json settings a string
         * such as "self", or any unknown name, fails to decode.
         */
        @Serializable
        enum class MessagePermission {
            NONE,
            SELF,
            ALL,
        }
    }

    @Serializable
    data class ChatChannelPreset(
        @SerialName("can_create") val canCreate: ChannelPermission,
        @SerialName("can_delete") val canDelete: ChannelPermission,
        @SerialName("can_update") val canUpdate: ChannelPermission,
        @SerialName("can_read_all") val canReadAll: Boolean,
    ) {
        @Serializable
        enum class ChannelPermission {
            NONE,
            PRIVATE,
            PUBLIC,
            ALL,
        }
    }
}
