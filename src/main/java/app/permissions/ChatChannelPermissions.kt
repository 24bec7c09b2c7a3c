/*
 * Maps a participant preset's chat channel settings into a public permission model.
 * fromParticipantPreset reads the preset's channel block and returns null when that block is
 * absent. Otherwise it translates the create, delete and update values through
 * ChatChannelPermissionLevel.fromPreset and copies canReadAll unchanged.
 */
package app.permissions

import io.evbenor.core.network.models.ParticipantChatPreset
import io.evbenor.core.network.models.ParticipantPreset

/**
 * ChatChannelPermissions represents the chat channel permissions of the user preset
 * */
data class ChatChannelPermissions(
    val createPermission: ChatChannelPermissionLevel,
    val deletePermission: ChatChannelPermissionLevel,
    val updatePermission: ChatChannelPermissionLevel,
    val canReadAll: Boolean,
) {

    /**
     * Mirrors the preset's channel permission values one-to-one, so the public class exposes its
     * own enum rather than the network model's type.
     */
    enum class ChatChannelPermissionLevel {
        NONE,
        PRIVATE,
        PUBLIC,
        ALL;

        internal companion object {

            /**
             * The when has no else branch, so adding a value to the preset enum stops this from
             * compiling until a mapping is added.
             */
            internal fun fromPreset(channelPresetPermission: ParticipantChatPreset.ChatChannelPreset.ChannelPermission): ChatChannelPermissionLevel =
                when (channelPresetPermission) {
                    ParticipantChatPreset.ChatChannelPreset.ChannelPermission.NONE -> NONE
                    ParticipantChatPreset.ChatChannelPreset.ChannelPermission.PRIVATE -> PRIVATE
                    ParticipantChatPreset.ChatChannelPreset.ChannelPermission.PUBLIC -> PUBLIC
                    ParticipantChatPreset.ChatChannelPreset.ChannelPermission.ALL -> ALL
                }
        }
    }

    internal companion object {
        internal fun fromParticipantPreset(participantPreset: ParticipantPreset): ChatChannelPermissions? {
            // A preset without channel settings yields null rather than a default level, so
            // callers must handle a missing result.
            val presetChannel = participantPreset.permissions.chat.channel ?: return null
            return ChatChannelPermissions(
                createPermission = ChatChannelPermissionLevel.fromPreset(presetChannel.canCreate),
                deletePermission = ChatChannelPermissionLevel.fromPreset(presetChannel.canDelete),
                updatePermission = ChatChannelPermissionLevel.fromPreset(presetChannel.canUpdate),
                canReadAll = presetChannel.canReadAll
            )
        }
    }
}
