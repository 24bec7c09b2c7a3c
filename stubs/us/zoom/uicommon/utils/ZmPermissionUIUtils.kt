// Stands in for the meeting SDK's permission helper (us.zoom.uicommon.utils.ZmPermissionUIUtils; not
// served): whether the storage permission is held; when not, it is asked for under the request code
// and the fragment's onRequestPermissionsResult carries on.
package us.zoom.uicommon.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object ZmPermissionUIUtils {
    @JvmStatic
    fun checkWriteStoragePermission(fragment: Fragment, requestCode: Int): Boolean =
        check(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)

    @JvmStatic
    fun checkReadStoragePermission(fragment: Fragment, requestCode: Int): Boolean =
        check(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode)

    @Suppress("DEPRECATION")
    private fun check(fragment: Fragment, permission: String, requestCode: Int): Boolean {
        val context = fragment.context ?: return false
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true
        fragment.requestPermissions(arrayOf(permission), requestCode)
        return false
    }
}
