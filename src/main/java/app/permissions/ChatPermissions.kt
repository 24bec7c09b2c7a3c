package app.permissions

import dyte.room.participants.PermissionState
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper

/**
 * ChatPermissions represents the chat permissions of the user preset
 * */
data class ChatPermissions(
    val canSend: Boolean,
    val canSendText: Boolean,
    val canSendFiles: Boolean
) {
    /** Chat as a whole, as a permission state. */
    val state: PermissionState
        get() = if (canSend) PermissionState.ALLOWED else PermissionState.NOT_ALLOWED

    /** The text-message level: allowed when text may be sent. */
    val messages: ChatPermissions
        get() = copy(canSend = canSendText)

    internal companion object {
        /**
         * This converts and extracts the [ChatPermissions] from the userPresetData v1 preset
         * */
        internal fun fromV1Data(userPresetData: UserPresetDataWrapper): ChatPermissions {
            // A null anywhere from data to permissions skips the return and reaches the throw
            // below.
            val permissions = userPresetData.data?.preset?.permissions
            if (permissions != null) {
                // Inside permissions, each missing chat flag defaults to false, so an absent value
                // denies that action.
                return ChatPermissions(
                    canSend = permissions.chat?.chatPublicProps?.canSend
                        ?: false,
                    canSendText = permissions.chat?.chatPublicProps?.text
                        ?: false,
                    canSendFiles = permissions.chat?.chatPublicProps?.files
                        ?: false
                )
            }
            // Reached only when data, preset or permissions is null.
            throw IllegalArgumentException("not sufficent data to build chat permissions from v1 api")
        }

        /**
         * This converts and extracts the [ChatPermissions] from the participant preset
         * */
        internal fun fromParticipantPreset(participantPreset: ParticipantPreset): ChatPermissions {
            // Unlike the v1 path, these fields are read without null checks, so there is no
            // default and no exception here.
            return ChatPermissions(
                canSend = participantPreset.permissions.chat.`public`.canSend,
                canSendText = participantPreset.permissions.chat.`public`.text,
                canSendFiles = participantPreset.permissions.chat.`public`.files
            )
        }
    }
}
