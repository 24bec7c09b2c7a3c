/*
 * Builds a waiting-room permission record from either of two preset shapes. isEnabled then follows
 * from the behaviour and is false only for SKIP.
 */
package app.permissions

import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.WaitingRoomType

data class WaitingRoomPermissions(
    val canAcceptRequests: Boolean,
    val behaviour: WaitingRoomType
) {
    /** The waiting room is in use unless everyone skips it. */
    val isEnabled: Boolean
        get() = behaviour != WaitingRoomType.SKIP

    companion object {
        /**
         * Throws IllegalArgumentException if data, preset or permissions is null. A null
         * acceptWaitingRequests becomes false, while waitingRoomType is passed through unchanged.
         */
        fun fromV1Data(userPresetData: UserPresetDataWrapper): WaitingRoomPermissions {
            return userPresetData.data?.preset?.permissions?.let {
                val canAcceptRequests = it.acceptWaitingRequests ?: false
                WaitingRoomPermissions(
                    canAcceptRequests, it.waitingRoomType
                )
            }
                ?: throw IllegalArgumentException("not sufficent data to build waiting permissions from v1 api")
        }

        /**
         * waitingRoomType must equal a WaitingRoomType constant name, or valueOf throws
         * IllegalArgumentException.
         */
        fun fromParticipantPreset(participantPreset: ParticipantPreset): WaitingRoomPermissions {
            return participantPreset.permissions.let {
                WaitingRoomPermissions(
                    it.acceptWaitingRequests,
                    WaitingRoomType.valueOf(it.waitingRoomType)
                )
            }
        }
    }
}
