// Stands in for the meeting SDK's permission denied dialog (us.zoom.proguard.PermissionDeniedDialog;
// not served): tells the user that the permission was refused and is to be granted in the settings.
package us.zoom.proguard

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import us.zoom.videomeetings.R

object PermissionDeniedDialog {
    private const val ARG_PERMISSION = "permission"

    @JvmStatic
    fun show(fragmentManager: FragmentManager, permission: String) {
        DeniedDialog().apply { arguments = Bundle().apply { putString(ARG_PERMISSION, permission) } }
            .show(fragmentManager, PermissionDeniedDialog::class.java.name)
    }

    class DeniedDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.zm_permission_denied_msg, arguments?.getString(ARG_PERMISSION)))
                .setPositiveButton(android.R.string.ok, null)
                .create()
    }
}
