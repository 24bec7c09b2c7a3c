/*
 * Holds the set of permissions a participant preset grants, read from JSON through
 * kotlinx.serialization, with each property bound to its snake_case key by @SerialName. Plugin,
 * poll, media and chat rights sit in nested preset objects that are decoded along with it.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without a default value must be present in the JSON, or decoding fails under the
 * default Json settings. Only isRecorder, stageEnabled and stageAccess may be left out, and then
 * become null. canSpotlight is nullable but has no default, so its key must still be sent, even if
 * its value is null.
 */
@Serializable
data class ParticipantPresetPermission(
    @SerialName("accept_waiting_requests")
    val acceptWaitingRequests: Boolean,
    @SerialName("disable_participant_audio")
    val disableParticipantAudio: Boolean,
    @SerialName("disable_participant_screensharing")
    val disableParticipantScreenSharing: Boolean,
    @SerialName("disable_participant_video")
    val disableParticipantVideo: Boolean,
    @SerialName("kick_participant")
    val kickParticipant: Boolean,
    @SerialName("pin_participant")
    val pinParticipant: Boolean,
    @SerialName("can_record")
    val canRecord: Boolean,
    @SerialName("waiting_room_type")
    val waitingRoomType: String,
    @SerialName("plugins")
    val plugins: ParticipantPluginPreset,
    @SerialName("polls")
    val polls: ParticipantPollPreset,
    @SerialName("media")
    val media: ParticipantMediaPreset,
    @SerialName("chat")
    val chat: ParticipantChatPreset,
    @SerialName("hidden_participant")
    val hiddenParticipant: Boolean,
    @SerialName("show_participant_list")
    val showParticipantList: Boolean,
    @SerialName("can_edit_display_name")
    val canEditDisplayName: Boolean,
    @SerialName("can_accept_production_requests")
    val canAcceptProductionRequests: Boolean,
    @SerialName("can_livestream")
    val canLiveStream: Boolean,
    @SerialName("is_recorder")
    val isRecorder:Boolean? = null,
    @SerialName("recorder_type")
    val recorderType:String,
    @SerialName("can_spotlight")
    val canSpotlight:Boolean?,
    @SerialName("stage_enabled")
    val stageEnabled:Boolean? = null,
    @SerialName("stage_access")
    val stageAccess:String? = null
)
