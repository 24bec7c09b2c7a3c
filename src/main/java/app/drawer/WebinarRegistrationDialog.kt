/*
 * Shows a bottom sheet for webinar registration. Its title depends on whether it was opened from
 * the payment page, and its legal sentence has tappable terms and privacy links. Arguments from
 * newInstance are read in onCreate, and the view is filled in onViewCreated. The two buttons and
 * the two links only report to the WebinarListener given through setListener, and the buttons then
 * dismiss the sheet, so the caller does the registering, cancelling and URL opening.
 */
package app.drawer

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.binding.OtpRegistrationBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.utility.SessionUtility
import materialresources.ViewIdsExtra
import resources.StringRes
import resources.StyleRes

class WebinarRegistrationDialog : BottomSheetDialogFragment() {
    private var liveSessionId: String? = null
    private var isFromPaymentPage: Boolean = false
    private lateinit var mApp: ApplicationLevel
    private lateinit var binding: OtpRegistrationBottomSheetBinding
    /**
     * A plain field that is not kept in the arguments, so a re-created fragment has no listener
     * until setListener is called again. Until then the buttons only dismiss and the links do
     * nothing.
     */
    private var listener: WebinarListener? = null

    companion object {
        /**
         * Puts both values in the arguments so they survive when the system re-creates the
         * fragment through the empty constructor.
         */
        fun newInstance(liveSessionId: String, isFromPaymentPage: Boolean): WebinarRegistrationDialog {
            val fragment = WebinarRegistrationDialog()
            val args = Bundle()
            args.putString("live_session_id", liveSessionId)
            args.putBoolean("is_from_payment_page", isFromPaymentPage)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields stay null and false, which gives the register title.
        arguments?.let {
            liveSessionId = it.getString("live_session_id")
            isFromPaymentPage = it.getBoolean("is_from_payment_page")
        }
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The height is read when the dialog is shown, not here, because onCreateDialog runs
        // before onCreateView inflates the binding.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(ViewIdsExtra.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // The collapsed sheet's peek height becomes the top container's height at show time.
            behavior.peekHeight = binding.topContainer.height // Adjust bottom sheet height dynamically

        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = OtpRegistrationBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mApp = ApplicationLevel.getInstance()

        // From the payment page the title speaks of a new email address and the subtitle shows;
        // otherwise the subtitle is removed from the layout.
        if (isFromPaymentPage) {
            binding.titleText.text = mApp.getLocalizedString(StringRes.you_have_chosen_a_new_email_address, "you_have_chosen_a_new_email_address")
            binding.subtitleText.visibility = View.VISIBLE
        } else {

            binding.subtitleText.visibility = View.GONE
            binding.titleText.text =
                mApp.getLocalizedString(StringRes.register_for_webinar, "register_for_webinar")
        }
        setupLegalText()

        // The button bound as googleLoginButton cancels through onDismissClicked, and
        // emailOtpButton registers through onConfirmClicked.
        binding.googleLoginButton.setOnClickListener {
            onDismissClicked()
        }
        binding.emailOtpButton.setOnClickListener {
            onConfirmClicked()
        }
    }

    private fun onDismissClicked() {
        listener?.onCancel()
        // dismissAllowingStateLoss still closes the sheet after the host's state has been saved,
        // where dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun onConfirmClicked() {
        listener?.onRegister()
        dismissAllowingStateLoss()
    }

    fun setListener(listener: WebinarListener?) {
        // A null argument is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener =listener
        }
    }

    interface WebinarListener {
        fun onRegister()
        fun onCancel()
        fun openUrl(url: String, s: String)
    }

    private fun setupLegalText() {
        val utility: SessionUtility = SessionUtility.getInstance(getActivity())
        var domainName: String?  = utility.getDomainName()
        if (!domainName!!.startsWith("http")) {
            domainName = "https://" + utility.getDomainName()
        }
        val termsUrl = domainName + "/termsofuse?mobile"
        val privacyUrl = domainName + "/privacypolicy?mobile"

        // Taken with getString, not with the localized-string lookup used for the titles.
        val termsOfServicesText = getString(StringRes.by_continuing_you_agree_to_our_terms_of_service_and_privacy_policy)

        val spannableString = SpannableString(termsOfServicesText)
        // Each span passes its URL and a title string to the listener instead of opening the link
        // itself.
        val termsOfServiceClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.openUrl(termsUrl, getString(StringRes.termsofuse))
            }
        }

        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.openUrl(privacyUrl, getString(StringRes.privacypolicy))
            }
        }

        // Fixed character ranges of the two links within the sentence
        spannableString.setSpan(termsOfServiceClickableSpan, 32, 32+16, 0)
        spannableString.setSpan(ForegroundColorSpan(Color.BLUE), 32, 32+16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UnderlineSpan(), 32, 32+16, 0)

        // The terms link covers indices 32 to 47 (end 48 is exclusive). The privacy link covers 53
        // to 66 (32+21 to an exclusive 67). The sentence therefore needs at least 67 characters,
        // or setSpan throws.
        spannableString.setSpan(privacyPolicyClickableSpan, 32+21, 32+21+14, 0)
        spannableString.setSpan(ForegroundColorSpan(Color.BLUE), 32+21, 32+21+14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UnderlineSpan(), 32+21, 32+21+14, 0)

        // LinkMovementMethod sends taps on the text to the ClickableSpans; without it the links do
        // not react.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
        // BufferType.SPANNABLE keeps the spans attached to the stored text.
        binding.termsText.setText(spannableString, TextView.BufferType.SPANNABLE)
        binding.termsText.setSelected(true)
    }
}
