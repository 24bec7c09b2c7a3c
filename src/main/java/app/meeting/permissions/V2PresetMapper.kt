/*
 * Converts a v2 ParticipantPreset into MiscellaneousPermissions. String fields are turned into
 * enums by exact constant name, and unknown names fall back to NOT_ALLOWED, NONE or null. A
 * recognised, non-blank stageAccess sets the media state directly. Otherwise media comes from
 * folding the video, audio and screen share canProduce states, with ALLOWED outranking CAN_REQUEST
 * and CAN_REQUEST outranking NOT_ALLOWED.
 */
package app.meeting.permissions

import dyte.room.participants.PermissionState
import app.permissions.MiscellaneousPermissions
import app.permissions.RecorderType
import io.evbenor.core.network.models.ParticipantMediaPreset
import io.evbenor.core.network.models.ParticipantPreset

internal class V2PresetMapper(private val v2Preset: ParticipantPreset) {

    /**
     * Example: canProduce values "CAN_REQUEST", "unknown" and "NOT_ALLOWED" parse to CAN_REQUEST,
     * NOT_ALLOWED and NOT_ALLOWED, so the result is CAN_REQUEST.
     */
    private fun mediaPermission(media: ParticipantMediaPreset): PermissionState {
        val videoPermission = parseProduceState(media.video.canProduce)
        val audioPermission = parseProduceState(media.audio.canProduce)
        val screenSharePermission = parseProduceState(media.screenshare.canProduce)

        return when {
            videoPermission == PermissionState.ALLOWED || audioPermission == PermissionState.ALLOWED || screenSharePermission == PermissionState.ALLOWED -> {
                PermissionState.ALLOWED
            }
            videoPermission == PermissionState.CAN_REQUEST || audioPermission == PermissionState.CAN_REQUEST || screenSharePermission == PermissionState.CAN_REQUEST -> {
                PermissionState.CAN_REQUEST
            }
            else -> {
                PermissionState.NOT_ALLOWED
            }
        }
    }

    /**
     * valueOf is case-sensitive and throws for any name that isn't a constant, so "allowed" also
     * lands on NOT_ALLOWED.
     */
    private fun parseProduceState(value: String): PermissionState {
        return try {
            PermissionState.valueOf(value)
        } catch (ex: Exception) {
            PermissionState.NOT_ALLOWED
        }
    }

    private fun parseRecorderType(recorderType: String): RecorderType {
        return try {
            RecorderType.valueOf(recorderType)
        } catch (ex: Exception) {
            RecorderType.NONE
        }
    }

    /**
     * Returning null instead of NOT_ALLOWED lets toPermissions fall back to the state derived from
     * media.
     */
    private fun parseStageAccess(value: String): PermissionState? {
        if (value.isBlank()) return null

        return try {
            PermissionState.valueOf(value)
        } catch (ex: Exception) {
            null
        }
    }

    fun toPermissions(): MiscellaneousPermissions {
        // stageEnabled is nullable, and only true counts; viewType is matched the same way as in
        // the v1 mapping.
        val isStreamView = v2Preset.permissions.stageEnabled == true || v2Preset.config.viewType == "WEBINAR" || v2Preset.config.viewType == "LIVESTREAM"
        val stageAccessState = v2Preset.permissions.stageAccess?.let { parseStageAccess(it) }
        // A parsed stageAccess wins even over media, so stageAccess "NOT_ALLOWED" yields
        // NOT_ALLOWED while video is ALLOWED.
        val mediaPermissionState = stageAccessState ?: mediaPermission(v2Preset.permissions.media)
        return MiscellaneousPermissions(
            canEditDisplayName = v2Preset.permissions.canEditDisplayName,
            hiddenParticipant = v2Preset.permissions.hiddenParticipant,
            isRecorder = v2Preset.permissions.isRecorder ?: false,
            recorderType = parseRecorderType(v2Preset.permissions.recorderType),
            canSpotlight = v2Preset.permissions.canSpotlight ?: false,
            isStreamView = isStreamView,
            media = mediaPermissionState
        )
    }
}
