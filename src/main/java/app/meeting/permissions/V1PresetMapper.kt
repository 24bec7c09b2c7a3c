/*
 * Converts a v1 user preset permission model into MiscellaneousPermissions. Video, audio and
 * screen share each become a PermissionState: requestProduce set to true gives CAN_REQUEST
 * whatever the produce flags say, and otherwise the matching produce flag decides between ALLOWED
 * and NOT_ALLOWED. toPermissions then folds the three into one media state, where ALLOWED outranks
 * CAN_REQUEST, which outranks NOT_ALLOWED. Nullable flags default to false, and the recorder type
 * is fixed at NONE.
 */
package app.meeting.permissions

import dyte.room.participants.PermissionState
import app.permissions.MiscellaneousPermissions
import app.permissions.RecorderType
import io.evbenor.core.network.models.UserPresetPermissionsModel

internal class V1PresetMapper(private val v1PresetPermissions: UserPresetPermissionsModel) {

    /**
     * Only requestProduce == true short-circuits; null or false falls through to the produce
     * check, where a missing produce or video object counts as NOT_ALLOWED.
     */
    private fun videoPermission(v1PresetPermissions: UserPresetPermissionsModel): PermissionState {
        return when (v1PresetPermissions.requestProduce) {
            true -> {
                PermissionState.CAN_REQUEST
            }
            else -> {
                if (v1PresetPermissions.produce?.video?.allow == true) {
                    PermissionState.ALLOWED
                } else {
                    PermissionState.NOT_ALLOWED
                }
            }
        }
    }

    private fun audioPermission(v1PresetPermissions: UserPresetPermissionsModel): PermissionState {
        return when (v1PresetPermissions.requestProduce) {
            true -> {
                PermissionState.CAN_REQUEST
            }
            else -> {
                // Audio is read as a plain Boolean on produce, while video and screen share are
                // read through their allow field.
                if (v1PresetPermissions.produce?.audio == true) {
                    PermissionState.ALLOWED
                } else {
                    PermissionState.NOT_ALLOWED
                }
            }
        }
    }

    private fun screenSharePermission(v1PresetPermissions: UserPresetPermissionsModel): PermissionState {
        return when (v1PresetPermissions.requestProduce) {
            true -> {
                PermissionState.CAN_REQUEST
            }
            else -> {
                if (v1PresetPermissions.produce?.screenshare?.allow == true) {
                    PermissionState.ALLOWED
                } else {
                    PermissionState.NOT_ALLOWED
                }
            }
        }
    }

    fun toPermissions(): MiscellaneousPermissions {
        // Only these exact upper-case strings match; a null or differently cased viewType gives
        // false.
        val isStreamView = v1PresetPermissions.viewType == "WEBINAR" || v1PresetPermissions.viewType == "LIVESTREAM"
        val videoPermission = videoPermission(v1PresetPermissions)
        val audioPermission = audioPermission(v1PresetPermissions)
        val screenSharePermission = screenSharePermission(v1PresetPermissions)

        // All three states share requestProduce, so CAN_REQUEST only appears when requestProduce
        // is true, and then it appears for all three. Example: requestProduce false with only
        // audio true gives NOT_ALLOWED, ALLOWED, NOT_ALLOWED, so media is ALLOWED.
        val permissionState = when {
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
        // No recorder type is read from the v1 model, so NONE is always used here.
        return MiscellaneousPermissions(
            canEditDisplayName = v1PresetPermissions.canEditDisplayName ?: false,
            hiddenParticipant = v1PresetPermissions.hiddenParticipant ?: false,
            isRecorder = v1PresetPermissions.isRecorder ?: false,
            recorderType = RecorderType.NONE,
            canSpotlight = v1PresetPermissions.canSpotLight ?: false,
            isStreamView = isStreamView,
            media = permissionState
        )
    }
}
