/*
 * Builds message permissions from a participant preset's chat message block, or returns null when
 * that block is missing. The delete and edit levels pass through
 * ChatMessagePermissionLevel.fromPreset, and both cutoff times in seconds are copied unchanged.
 */
package app.permissions

import io.evbenor.core.network.models.ParticipantChatPreset
import io.evbenor.core.network.models.ParticipantPreset

/**
 * ChatMessagePermissions represents the chat message permissions of the user preset
 * */
data class ChatMessagePermissions(
    val deletePermission: ChatMessagePermissionLevel,
    val editPermission: ChatMessagePermissionLevel,
    val deleteCutoffTimeSeconds: Long,
    val editCutoffTimeSeconds: Long

) {
    /**
     * Three levels, matched one-to-one to the preset's message permission values.
     */
    enum class ChatMessagePermissionLevel {
        NONE,
        SELF,
        ALL;

        internal companion object {

            /**
             * The when lists every preset value, so a new value breaks compilation here until it
             * is mapped.
             */
            internal fun fromPreset(messagePresetPermission: ParticipantChatPreset.ChatMessagePreset.MessagePermission): ChatMessagePermissionLevel =
                when(messagePresetPermission) {
                    ParticipantChatPreset.ChatMessagePreset.MessagePermission.NONE -> NONE
                    ParticipantChatPreset.ChatMessagePreset.MessagePermission.SELF -> SELF
                    ParticipantChatPreset.ChatMessagePreset.MessagePermission.ALL -> ALL
                }
        }
    }

    internal companion object {
        internal fun fromParticipantPreset(participantPreset: ParticipantPreset): ChatMessagePermissions? {
            // Without a message block the result is null. Cutoffs are passed on as given, and zero
            // or negative values get no special handling here.
            val presetMessage = participantPreset.permissions.chat.message ?: return null
            return ChatMessagePermissions(
                deletePermission = ChatMessagePermissionLevel.fromPreset(presetMessage.canDelete),
                editPermission = ChatMessagePermissionLevel.fromPreset(presetMessage.canEdit),
                deleteCutoffTimeSeconds = presetMessage.deleteCutoffTimeSeconds,
                editCutoffTimeSeconds = presetMessage.editCutoffTimeSeconds
            )
        }
    }
}
