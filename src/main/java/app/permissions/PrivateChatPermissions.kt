/*
 * Holds the four private-chat flags and fills them either from a nullable v1
 * ChatPrivatePermissions, where anything missing reads as false, or from a v2 PrivateChatPreset
 * copied as is.
 */
package app.permissions

import io.evbenor.core.network.models.ChatPrivatePermissions
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.PrivateChatPreset
import io.evbenor.core.network.models.UserPresetDataWrapper

data class PrivateChatPermissions(
    val canSend: Boolean,
    val canSendText: Boolean,
    val canSendFiles: Boolean,
    val canReceiveMessages: Boolean,
) {
    /**
     * Each null, whether the whole object or one field, gives false, so a null object gives all
     * four false; text maps to canSendText and files to canSendFiles.
     */
    constructor(permissions: ChatPrivatePermissions?) : this(
        canSend = permissions?.canSend ?: false,
        canSendText= permissions?.text?: false,
        canSendFiles = permissions?.files ?: false,
        canReceiveMessages = permissions?.canReceive ?: false,
    )
    constructor(preset : PrivateChatPreset) : this(
        canSend = preset.canSend,
        canSendText= preset.text,
        canSendFiles = preset.files,
        canReceiveMessages = preset.canReceive,

        )
    companion object {
        fun fromV1(userPresetData: UserPresetDataWrapper):PrivateChatPermissions{
            userPresetData?.let {
                it.data?.let {
                    it.preset?.let{
                        it.permissions?.let {
                            // Only missing data, preset or permissions throw; a null chat or
                            // chatPrivateProps reaches the nullable constructor and gives all
                            // false.
                            val permissions= it.chat?.chatPrivateProps
                            return PrivateChatPermissions(permissions)
                        }
                    }
                }
            }?:run {
                throw IllegalArgumentException("not sufficent data to build chat permissions from v1 api")
            }
        }

        fun fromParticipantPreset(participantPreset: ParticipantPreset): PrivateChatPermissions {
            return PrivateChatPermissions(participantPreset.permissions.chat.private)
        }
    }
}
