/*
 * Centered dialog announcing an automatically applied promo code and the discount it gives.
 * newInstance puts the AppliedPromoCode parcelable under the PROMO_CODE key; onViewCreated sets
 * the title and button labels, loads the session utility, then builds the message from the code's
 * discount and the organisation currency. The two top-level constants are argument keys read by
 * AlreadyEnrolledDialogFragment in the same package.
 */
package com.galridex.reader.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.AppliedPromoCode
import com.galridex.reader.utility.SessionUtility
import com.galridex.reader.utility.formatDouble
import app.ui.binding.DialogActionBinding
import resources.ColorRes
import resources.LayoutRes
import resources.StringRes

const val  VALID_TILL = "VALID_TILL"
const val  TIME_REMAINING = "TIME_REMAINING"


class AppliedPromoCodeDialogFragment : DialogFragment() {

    private lateinit var mSessionUtility: SessionUtility
    lateinit var binding: DialogActionBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The title feature has to be requested before the dialog gets its content; requestFeature
        // throws once content is set.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window
            ?.attributes
            ?.gravity = Gravity.CENTER

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Reapplies full width and the transparent background each time the dialog starts;
        // getDialog() can be null when the fragment is not shown as a dialog, hence the check.
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
            val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.dialog_code_applied, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setButtonLabels()

        // Must be initialised before showAppliedPromoCode runs, since that method reads the
        // currency code from it and a lateinit read before this line throws.
        mSessionUtility = SessionUtility.getInstance(requireActivity())

        binding.actionButton.setOnClickListener(this::onCloseClicked)

        // Without a PROMO_CODE argument the message text is left as inflated.
        arguments?.getParcelable<AppliedPromoCode>("PROMO_CODE")?.let {
            showAppliedPromoCode(it)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun setButtonLabels() {
        val app = ApplicationLevel.getInstance()

        binding.titleText.text = app.getLabel(StringRes.bingo, "bingo")
        binding.actionButton.text = app.getLabel(StringRes.continue_label, "continue_label")
    }

    private fun showAppliedPromoCode(code: AppliedPromoCode?) {
        // Falls back to the currency symbol resource when the session holds an empty currency
        // code.
        var organisationCurrencyCode = mSessionUtility.organisationCurrencyCode
        if (organisationCurrencyCode.isEmpty()) {
            organisationCurrencyCode = resources.getString(StringRes.currency_symbol)
        }

        /**
         * Shows the discount in bold, in the primary color
         */

        val colorHex: String = Integer.toHexString((ContextCompat.getColor(requireActivity(), ColorRes.colorPrimary)) and 0xffffff)
        // Masking with 0xffffff drops the alpha byte, so a primary color of 0xFF3366CC becomes
        // "3366cc" and promoTxt "#3366cc" for the inline HTML color style.
        val promoTxt = String.format("#%s", colorHex)
        val spannedStr = organisationCurrencyCode + formatDouble(code?.discount)

        // The currency prefix plus the formatted discount is wrapped in a colored bold span and
        // passed as the format argument of the localized success message.
        val s = ApplicationLevel.getInstance().getFormattedLabel(StringRes.auto_applied_promocode_success_message, "auto_applied_promocode_success_message", "<span style='color:$promoTxt'><b>${spannedStr}</b></span>")

        // Parses the span and b markup into styled text for the TextView.
        binding.messageText.text = Html.fromHtml(s)
        // If the layout ellipsizes this TextView with marquee, the selected state is what starts
        // the scrolling.
        binding.messageText.isSelected = true
    }

    companion object {

        fun newInstance(appliedPromoCode: AppliedPromoCode): AppliedPromoCodeDialogFragment {
            val fragment = AppliedPromoCodeDialogFragment()
            val args = Bundle()
            args.putParcelable("PROMO_CODE", appliedPromoCode)
            fragment.arguments = args
            return fragment
        }
    }
}
