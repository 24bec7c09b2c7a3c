/*
 * A full-screen dialog that reports the state of an account deletion request. onCreateDialog drops
 * the title bar. onCreateView chooses the message from the session's hasDeleteRequest flag and
 * sets up one OK button that dismisses. onStart stretches the window to the whole screen with a
 * transparent background, so only the inflated layout shows.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ui.binding.FragmentAccountDeletedBinding
import com.galridex.applicationlevel.ApplicationLevel
import resources.StringRes

class DeleteRequestDialog : DialogFragment() {

    lateinit var binding: FragmentAccountDeletedBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Dialog without a title bar
        return super.onCreateDialog(savedInstanceState).apply {
            // requestFeature must run before the dialog's content is set, so it is done while the
            // dialog is being created.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(



        inflater: LayoutInflater,

        container: ViewGroup?,

        savedInstanceState: Bundle?



    ): View? {
        binding = FragmentAccountDeletedBinding.inflate(layoutInflater, container, false)

        // The flag is read each time the view is created, so a recreated dialog shows the message
        // that matches the current session state.
        val descriptionText = if (ApplicationLevel.getInstance().getSessionUtility().hasDeleteRequest()) {
            ApplicationLevel.getInstance().getLocalizedString(
                StringRes.delete_request_exists,
                "delete_request_exists"
            )
        } else {
            ApplicationLevel.getInstance().getLocalizedString(
                StringRes.delete_request_confirmed_message,
                "delete_request_confirmed_message"
            )
        }

        binding.descriptionText.setText(descriptionText)

        binding.cancelText.setText(
            ApplicationLevel.getInstance().getLocalizedString(StringRes.ok, "ok")
        )
        binding.cancelText.setOnClickListener {
            dismiss()
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        dialog?.apply {
            // Runs after super.onStart, when the dialog's window exists, so the size and
            // background apply to the dialog as shown.
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
