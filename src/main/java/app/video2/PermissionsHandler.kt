/*
 * Contract for checking and requesting permissions. Two of the request methods default to
 * returning false without invoking either callback, while requestPermissionsFor has no default and
 * must be implemented.
 */
package app.video2

import app.zendanex.Permission

interface PermissionsHandler {

    fun hasPermissions(): Boolean

    fun isPermissionGranted(permission: Permission): Boolean

    fun requestPermissions(
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit
    ): Boolean = false

    fun requestPermissionsFor(
        permissions: List<Permission>,
       onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit
    ): Boolean

    fun requestAllPermissions(
         onPermissionsGranted: () -> Unit,
       onPermissionsDenied: () -> Unit
    ): Boolean = false
}
