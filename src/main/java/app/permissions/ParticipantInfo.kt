package app.permissions

import io.evbenor.core.network.models.UserDataWrapper
import io.evbenor.core.network.models.UserDataWrapperV1
import io.evbenor.core.network.models.UserPresetDataWrapper

/**
 * This data class holds information about the local participant / user.
 *
 * This includes information such as the id, name and other user data.
 */
data class ParticipantInfo(
    val id: String,

    val name: String,
    val email: String?,
    val picture: String?,

    // represents whether the user is authenticated or not
    val loggedIn: Boolean,

    val clientSpecificId: String,
    val organizationId: String,

    val scope: String?,

    val hiddenParticipant: Boolean,
    val isRecorder: Boolean,

    val presetInfo: PresetInfo
) {
    companion object {
        /**
         * Tries building the ParticipantInfo from V1 participant data. V1 does not offer anything like recorder
         * or hidden participant. So it is assumed that the participant is neither.
         */
        fun fromV1(
            userData: UserDataWrapperV1,
            userPresetData: UserPresetDataWrapper
        ): ParticipantInfo {
            // PresetInfo is built first. Any failure while building it comes before the user
            // fields are read.
            val presetInfo = PresetInfo.fromV1(userPresetData)
            val user = userData.user

            // A null V1 name becomes an empty string, so name is never null. V1 fixes email,
            // scope, login and the hidden or recorder flags to defaults.
            return ParticipantInfo(
                id = user.id,
                name = user.name ?: "",
                email = null,
                picture = user.picture,
                loggedIn = false,
                clientSpecificId = user.clientSpecificId,
                organizationId = user.organizationId,
                scope = null,
                hiddenParticipant = false,
                isRecorder = false,
                presetInfo = presetInfo
            )
        }

        /**
         * Tries building the ParticipantInfo from V2 participant data.
         */
        fun fromV2(
            userData: UserDataWrapper
        ): ParticipantInfo {
            // The preset and the participant are both read from data.
            with(userData) {
                // If data is null, requireNotNull throws IllegalArgumentException. After this
                // check, data is smart-cast to non-null for the rest of the block.
                requireNotNull(data)
                val presetInfo = PresetInfo.fromParticipantPreset(
                    data.preset
                )
                val participant = data.participant

                // A null name becomes an empty string, as in V1. Email, scope and loggedIn are
                // always null or false here, even for an authenticated user.
                return ParticipantInfo(
                    id = participant.id,

                    name = participant.name ?: "",
                    picture = data.participant.picture,
                    clientSpecificId = participant.clientSpecificId,
                    organizationId = participant.organizationId,

                    presetInfo = presetInfo,


                    // V2 currently does not have any way to share these information.
                    hiddenParticipant = false,
                    isRecorder = false,

                    email = null,
                    loggedIn = false,
                    scope = null,
                )
            }
        }
    }
}
