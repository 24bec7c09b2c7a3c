/*
 * Defines the local peer's full permission set as one data class made of per-area permission
 * objects, plus helpers that answer stage and host-panel questions from them. fromV1 checks that
 * data, preset and permissions exist, then hands the same wrapper to each area's v1 factory, which
 * walks it again; fromParticipantPreset passes one ParticipantPreset to each area's v2 factory.
 * The v1 path leaves chatChannel and chatMessage null, while the v2 path sets all twelve fields.
 * Neither factory sets mediaRoomType, so it must be assigned before it is read.
 */
package app.permissions

import app.zendanex.StageStatus
import dyte.room.participants.PermissionState
import io.evbenor.core.network.models.ParticipantPreset
import io.evbenor.core.network.models.ParticipantPresetConfig
import io.evbenor.core.network.models.UserPresetDataWrapper

/**
 * These are the permissions available for the local peer
 * */
data class SelfPermissions(
    val miscellaneous: MiscellaneousPermissions,
    val host: HostPermissions,
    val plugins: PluginPermissions,
    val polls: PollPermissions,
    val media: MediaPermissions,
    val chat: ChatPermissions,
    val privateChat: PrivateChatPermissions,
    val waitingRoom: WaitingRoomPermissions,
    val liveStream: LiveStreamPermissions,
    val userConfig: ParticipantPresetConfig? = null,
    val chatChannel: ChatChannelPermissions? = null,
    val chatMessage: ChatMessagePermissions? = null,
){
    /**
     * Being declared in the body, this is left out of the generated equals, hashCode, toString and
     * copy, so a copy starts unassigned; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaRoomType: MediaRoomType
    /**
     * canTriggerRecording is not counted here, so a peer with only that flag gets false, though
     * canAccessHostPanel would return true.
     */
    fun hasAnyHostPermission(): Boolean =
        host.canMuteAudio ||
                host.canMuteVideo ||
                host.canKickParticipant ||
                host.canPinParticipant
    /**
     * The stage status alone is enough: with audio not ALLOWED but status ACCEPTED_TO_JOIN_STAGE
     * this returns true, and any other status then needs audio ALLOWED.
     */
    fun canJoinStage(stageStatus: StageStatus) = media.audioPermission == PermissionState.ALLOWED || (stageStatus == StageStatus.ON_STAGE || stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE)
    /**
     * This checks the video permission held under media.video, not media.audioPermission as
     * canJoinStage does, so the two checks can disagree for the same peer.
     */
    fun canSpeakOnStage(stageStatus: StageStatus)= media.video.permission == PermissionState.ALLOWED || (stageStatus == StageStatus.ON_STAGE || stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE)
    fun canAccessHostPanel(): Boolean = host.canTriggerRecording

    companion object {
        fun fromV1(userPresetData: UserPresetDataWrapper): SelfPermissions {
            userPresetData?.let {
               it.data?.let {
                   it.preset?.let{
                       it.permissions?.let{
                           // Only this factory receives the permissions object itself; the others
                           // get the whole wrapper and walk down to it again.
                           val miscellaneous = MiscellaneousPermissions.fromV1(it)
                           val host = HostPermissions.fromV1(userPresetData)
                           val plugins = PluginPermissions.fromV1(userPresetData)
                           val polls = PollPermissions.fromV1(userPresetData)
                           val media = MediaPermissions.fromV1(userPresetData)
                           val chat = ChatPermissions.fromV1Data(userPresetData)
                           val privateChat = PrivateChatPermissions.fromV1(userPresetData)
                           // The enclosing lets have already proven data and preset present, so
                           // this safe access never gives null.
                           val userConfig=userPresetData.data?.preset?.config
                           val waitingRoom=WaitingRoomPermissions.fromV1Data(userPresetData);
                           val liveStream=LiveStreamPermissions.fromV1(userPresetData);
                           return SelfPermissions(
                               miscellaneous = miscellaneous,
                               host = host,
                               plugins = plugins,
                               polls = polls,
                               media = media,
                               chat = chat,
                               privateChat = privateChat,
                               waitingRoom = waitingRoom,
                               liveStream = liveStream,
                               userConfig = userConfig,
                           )
                       }
                   }
               }
            }?:run{
                throw IllegalArgumentException("not enough data to build participant permissions from v1")
            }
        }
        /**
         * No null checks here: every value is read directly from the preset and its nested fields.
         * polls, chat, privateChat, waitingRoom, chatChannel and chatMessage use
         * fromParticipantPreset, while the rest use fromV2.
         */
        fun fromParticipantPreset(participantPreset: ParticipantPreset): SelfPermissions {
                return SelfPermissions(
                    miscellaneous = MiscellaneousPermissions.fromV2(participantPreset),
                    host = HostPermissions.fromV2(participantPreset),
                    plugins = PluginPermissions.fromV2(participantPreset),
                    polls = PollPermissions.fromParticipantPreset(participantPreset),
                    media = MediaPermissions.fromV2(participantPreset),
                    chat = ChatPermissions.fromParticipantPreset(participantPreset),
                    privateChat = PrivateChatPermissions.fromParticipantPreset(participantPreset),
                    waitingRoom = WaitingRoomPermissions.fromParticipantPreset(participantPreset),
                    liveStream = LiveStreamPermissions.fromV2(participantPreset),
                    userConfig = participantPreset.config,
                    chatChannel = ChatChannelPermissions.fromParticipantPreset(participantPreset),
                    chatMessage = ChatMessagePermissions.fromParticipantPreset(participantPreset),
                )
        }
    }
}
