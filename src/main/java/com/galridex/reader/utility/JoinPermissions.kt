/*
 * Extension checks that read a ContentRequest's video and audio permission states.
 */
package com.galridex.reader.utility

import dyte.room.participants.ContentRequest
import dyte.room.participants.PermissionState

object JoinPermissions {
    fun ContentRequest.isJoinAllowed(): Boolean {
        return permissions.media.video.permission == PermissionState.ALLOWED || permissions.media.audioPermission == PermissionState.ALLOWED
    }

    /**
     * Either medium at CAN_REQUEST is enough, so a request with one medium ALLOWED and the other
     * CAN_REQUEST passes both checks.
     */
    fun ContentRequest.canRequestJoin(): Boolean {
        return permissions.media.video.permission == PermissionState.CAN_REQUEST || permissions.media.audioPermission == PermissionState.CAN_REQUEST
    }
}
