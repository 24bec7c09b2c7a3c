/*
 * Answers two chat permission questions for a ContentRequest; each check passes when either the
 * messages sub-permission or the chat permission as a whole has the tested state.
 */
package textutil

import dyte.room.participants.ContentRequest
import dyte.room.participants.PermissionState

object PolicyChecks {
    fun ContentRequest.isAllowedByPolicy(): Boolean {
        val chatPermissions = permissions.chat
        return chatPermissions.messages.state == PermissionState.ALLOWED ||
                chatPermissions.state == PermissionState.ALLOWED
    }

    fun ContentRequest.canRequestPolicy(): Boolean {
        val chatPermissions = permissions.chat
        return chatPermissions.messages.state == PermissionState.CAN_REQUEST ||
                chatPermissions.state == PermissionState.CAN_REQUEST
    }
}
