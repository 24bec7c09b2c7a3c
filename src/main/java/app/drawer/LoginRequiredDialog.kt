/*
 * Shows a bottom sheet asking the user to log in, with localized labels and an optional message
 * taken from the arguments. Tapping the login button closes the sheet and opens LoginActivity,
 * passing on the caller's source, sourceId, course URL and tab arguments as extras. Tapping the
 * later label only closes it.
 */
package app.drawer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.ui.binding.LoginDialogBindingBase
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.onboarding.activities.LoginActivity
import resources.LayoutRes
import resources.StringRes

class LoginRequiredDialog : BottomSheetDialogFragment() {
    private val app: ApplicationLevel = ApplicationLevel.getInstance()
    /**
     * Set in onCreateView, which the fragment lifecycle runs before onViewCreated, so reading it
     * any earlier throws.
     */
    lateinit var binding: LoginDialogBindingBase

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.dialog_login_required, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.loginDialogLabel.text = app.getLocalizedString(StringRes.login_for_full_access, "login_for_full_access")
        binding.btnLogin.setText(app.getLocalizedString(StringRes.login_now, "login_now"))
        binding.txtLoginLater.text = app.getLocalizedString(StringRes.i_ll_login_later, "i_ll_login_later")
        binding.btnLogin.setOnClickListener {
            this.dismiss()
            val intent = Intent(activity, LoginActivity::class.java)
            // Sent as the string "false", not a boolean, so it has to be read as a string extra.
            intent.putExtra("IS_CART_READY", "false")
            // Each of these extras is copied from the arguments, and a key missing there is put as
            // null.
            intent.putExtra("source", arguments?.getString("source"))
            intent.putExtra("sourceId", arguments?.getString("sourceId"))
            intent.putExtra("COURSE_WEB_URL", arguments?.getString("COURSE_WEB_URL"))
            intent.putExtra("GO_TO_TAB", arguments?.getString("GO_TO_TAB"))
            requireActivity().startActivity(intent)
        }
        binding.txtLoginLater.setOnClickListener {
            dismiss()
        }
        // With no MESSAGE argument this sets null, which a TextView shows as empty text.
        binding.txtMessage.text = arguments?.getString("MESSAGE")
    }
}
