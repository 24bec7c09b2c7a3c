/*
 * Models a meeting peer as it arrives over the socket and turns it into a Participant. The JSON
 * name is read from either "name" or "displayName". The companion's toParticipant hands back the
 * local user when ids match; otherwise it builds a Participant and then applies audio, video and
 * stage state to it.
 */
package socket.payloads.inbound

import app.host.control.HostController3
import app.zendanex.ParticipantController
import app.zendanex.StageStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import dyte.room.participants.ContentRequest
import dyte.room.participants.Participant
import app.chat.ui.ParticipantFlags

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser")
data class WebSocketMeetingPeerUser(
    val id: String,
    val userId: String,
    @JsonNames("name","displayName") val name: String? = null,
    val device: Device? = null,
    val picture: String? = null,
    val isHost: Boolean? = null,
    val webinarHiddenParticipant: Boolean = false,
    val flags: MeetingPeerFlags = MeetingPeerFlags(),
    val clientSpecificId: String? = null,
    var audioMuted: Boolean = false,
    val hiddenParticipant: Boolean = false,
    @SerialName("metadata") val participantMetadata: MeetingPeerMetadata = MeetingPeerMetadata(),
    val stageStatus: WebSocketStageStatus = WebSocketStageStatus.OFF_STAGE,
    val requestToJoinType: String? = null,
    @SerialName("preset") val presetType: String? = null,
    var videoEnabled: Boolean? = null,
    val recorderType: WebSocketRecorderType = WebSocketRecorderType.NONE
) : BaseModel() {

    companion object {
        fun toParticipant(meetingPeerUser: WebSocketMeetingPeerUser,self: ContentRequest,participantController : ParticipantController,hostController : HostController3): Participant {
            // The local user is returned as is instead of building a new participant.
            if(meetingPeerUser.id == self.id)
                return self;
            // Flags come from the nested flags object, not from the top-level hiddenParticipant
            // and webinarHiddenParticipant fields.
            val flags = ParticipantFlags(
                meetingPeerUser.flags.hiddenParticipant, meetingPeerUser.flags.recorder, meetingPeerUser.flags.webinarHiddenParticipant
            )
            // Missing values get defaults: name, clientSpecificId and preset name become empty
            // strings, and isHost becomes false.
            val participant = Participant(
                meetingPeerUser.id,
                meetingPeerUser.userId,
                meetingPeerUser.name ?: "",
                meetingPeerUser.picture,
                meetingPeerUser.isHost ?: false,
                meetingPeerUser.clientSpecificId ?: "",
                flags,
                meetingPeerUser.participantMetadata.presetName ?: "",participantController,hostController,self.participantContext,
            )
            // Audio state is the inverse of audioMuted, so audioMuted false enables audio.
            participant.updateAudioEnabled(!meetingPeerUser.audioMuted)
            // Video is set only when the payload carries it; null leaves the participant's own
            // initial value.
            meetingPeerUser.videoEnabled?.let { participant.updateVideoEnabled(it) }
            // A payload without stageStatus maps from the OFF_STAGE default.
            participant.updateStageStatus(StageStatus.fromApi(meetingPeerUser.stageStatus))
            return participant
        }
    }
}
