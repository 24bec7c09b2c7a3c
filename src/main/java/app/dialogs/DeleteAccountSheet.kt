/*
 * A bottom sheet that confirms account deletion: onCreateView fills the heading, body and both
 * buttons with localized text from the ApplicationLevel singleton and wires the buttons. Cancel
 * only dismisses. Delete calls deleteAccount on the host activity and then dismisses. The sheet
 * must be attached to a SettingsActivity, because the cast would otherwise throw.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DeleteAccountSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.home.activities.SettingsActivity
import resources.StringRes

class DeleteAccountSheet : BottomSheetDialogFragment() {

    override fun onCreateView(





        inflater: LayoutInflater, container: ViewGroup?,





        savedInstanceState: Bundle?





    ): View {
        binding = DeleteAccountSheetBinding.inflate(inflater, container, false)
        val level = ApplicationLevel.getInstance()
        binding.headingText.setText(
            level.getLocalizedString(
                StringRes.learner_account_not_exist,
                "learner_account_not_exist"
            )
        )
        binding.descriptionText.setText(
            level.getLocalizedString(
                StringRes.course_delete_message_body,
                "course_delete_message_body"
            )
        )
        binding.cancelButton.setText(level.getLocalizedString(StringRes.cancel_btn_text, "cancel_btn_text"))
        binding.deleteButton.setText(level.getLocalizedString(StringRes.delete_profile_btn, "delete_profile_btn"))
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.deleteButton.setOnClickListener {

            (activity as SettingsActivity).deleteAccount();
            dismiss()
        }

        return binding.root
    }

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DeleteAccountSheetBinding

}
