/*
 * Builds the local peer's poll flags (create, vote, view) from either of two preset shapes: the
 * nullable v1 wrapper, where a missing polls block means no poll rights, or a v2 ParticipantPreset
 * copied field for field.
 */
package app.permissions

import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.UserPresetDataWrapper

data class PollPermissions(
    val canCreate: Boolean,
    val canVote: Boolean,
    val canView: Boolean,
) {
    companion object {
        /**
         * Walks data, preset and permissions in turn; if any is null the chain yields null and the
         * elvis throws, otherwise the innermost let returns early.
         */
        fun fromV1(userPresetData: UserPresetDataWrapper):PollPermissions{
            userPresetData?.let {
                it.data?.let {
                    it.preset?.let{
                        it.permissions?.let {
                            // A null polls block is not an error here: all three flags become
                            // false.
                            val canCreate= it.polls?.canCreate ?: false
                            val canVote= it.polls?.canVote ?: false
                            val canView= it.polls?.canView ?: false
                            return PollPermissions(canCreate,canVote,canView)
                        }
                    }
                }
            }?:run {
                throw IllegalArgumentException("not sufficient data to build polls permissions from v1 api")
            }
        }
        fun fromParticipantPreset(participantPreset: ParticipantPreset): PollPermissions {
                return PollPermissions(
                    canCreate = participantPreset.permissions.polls.canCreate,
                    canVote = participantPreset.permissions.polls.canVote,
                    canView = participantPreset.permissions.polls.canView
                )
        }
    }
}
