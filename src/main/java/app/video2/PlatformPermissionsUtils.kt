/*
 * Turns app Permission types into Android permission names, requests them from the activity, and
 * learns the outcome by polling instead of through a result callback. After the request, a
 * 30-second CountDownTimer started on the main dispatcher checks the grants once a second: it
 * calls onPermissionsGranted as soon as every permission is held, or decides at the end. On
 * Android R and later, storage uses all-files access, checked with
 * Environment.isExternalStorageManager and granted through a settings screen.
 */
package app.video2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.zendanex.DevicePermission
import app.zendanex.Permission

class PlatformPermissionsUtils(private val activity: Activity) : PermissionsHandler {
    /**
     * The name depends on the API level; for example BLUETOOTH becomes BLUETOOTH_CONNECT on API 31
     * and later, and plain BLUETOOTH below that.
     */
    private fun getPermissionName(permission: Permission): String {
        return when (permission.type) {
            DevicePermission.CAMERA -> Manifest.permission.CAMERA
            DevicePermission.MICROPHONE -> Manifest.permission.RECORD_AUDIO
            DevicePermission.BLUETOOTH -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Manifest.permission.BLUETOOTH_CONNECT
                } else {
                    Manifest.permission.BLUETOOTH
                }
            }

            DevicePermission.STORAGE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
            }
        }
    }

    private fun hasPermission(context: Context, permission: Permission): Boolean {
        // On R and later all-files access is a special grant made in settings, so it is read from
        // Environment instead of checkSelfPermission.
        if (permission.type == DevicePermission.STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        }
        return ContextCompat.checkSelfPermission(
            context,
            getPermissionName(permission)
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionWatch(
        permissions: List<Permission>,
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit
    ) {
        // Ticks about once a second for up to 30000 ms.
        object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val grantedPermissions = ArrayList<Permission>()
                val deniedPermissions = ArrayList<Permission>()
                permissions.forEach {
                    if (isPermissionGranted(it)) {
                        grantedPermissions.add(it)
                    } else {
                        deniedPermissions.add(it)
                    }
                }
                // Cancelling after success keeps onFinish from running, so the granted callback
                // fires once; with an empty permissions list it fires on the first tick.
                if (deniedPermissions.isEmpty()) {
                    onPermissionsGranted()
                    this.cancel()
                }
            }

            /**
             * A last check after 30 s: if anything is still denied, the denied callback runs once.
             */
            override fun onFinish() {
                val grantedPermissions = ArrayList<Permission>()
                val deniedPermissions = ArrayList<Permission>()
                permissions.forEach {
                    if (isPermissionGranted(it)) {
                        grantedPermissions.add(it)
                    } else {
                        deniedPermissions.add(it)
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    onPermissionsGranted()
                } else {
                    onPermissionsDenied()
                }
            }
        }.start()
    }

    /**
     * The watch starts at once, whatever the user does in the dialog, and the method returns true
     * in every case.
     */
    override fun requestPermissionsFor(
        permissions: List<Permission>,
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit
    ): Boolean {
        val permissionList = permissions
            .map {
                getPermissionName(it)
            }
            .toTypedArray()

        // 111 is the request code; results are read by polling, not through the activity's result
        // callback.
        activity.requestPermissions(
            permissionList,
            kotlin.run { 111 }
        )
        // MANAGE_EXTERNAL_STORAGE cannot be granted in the runtime dialog, so the per-app
        // all-files access settings screen is opened for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            permissions.any { it.type == DevicePermission.STORAGE } &&
            !Environment.isExternalStorageManager()
        ) {
            activity.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.fromParts("package", activity.packageName, null)
                )
            )
        }
       // Runs on the main dispatcher, so the timer's tick and finish callbacks, and through them
       // the user's callbacks, run on the main thread.
       GlobalScope.launch(Dispatchers.Main) {
            startPermissionWatch(
                permissions,
                onPermissionsGranted,
                onPermissionsDenied
            )
        }



        return true
    }

    /**
     * True only on API 31 and later; no grant is checked.
     */
    override fun hasPermissions(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    /**
     * Uses the activity as the context for the check.
     */
    override fun isPermissionGranted(permission: Permission): Boolean {
        return hasPermission(activity, permission)
    }
}
