/*
 * Shows a bottom sheet that compares paying the direct total against the Google billing amount,
 * and lets the user pick one of the two. The amounts, gateway name, currency symbol and coin text
 * arrive through the arguments bundle built by newInstance. populateViews derives the savings from
 * them and fills the texts. LiveClassControlViewModel then drives the sheet through three flags:
 * one closes it, one switches the highlighted option, and one reports the choice to the
 * PaymentCallback. Cancelling or closing the sheet also finishes the host when it is an
 * OrderDetailsActivity.
 */
package com.galridex.reader.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.formatDouble
import app.viewmodel.LiveClassControlViewModel
import app.ui.binding.BottomSheetPaymentOptionBinding
import callback.PaymentCallback
import ids.ViewIdsExtra
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes
import resources.StyleRes

class PaymentOptionsSheet : BottomSheetDialogFragment() {


    companion object {

        /**
         * Builds the sheet with all amounts and strings in the arguments bundle, under the same
         * keys that populateViews reads back.
         */
        fun newInstance(
            totalPayableAmount: Double, googleBillingAmount: Double, paymentGateway: String,
            currencySymbol: String, digitalCoin: String, callback: PaymentCallback?,
        ): PaymentOptionsSheet {
            val fragment = PaymentOptionsSheet()
            val args = Bundle()
            args.putDouble("TOTAL_PAYABLE_AMOUNT", totalPayableAmount)
            args.putDouble("TOTAL_PAYABLE_GOOGLE_BILLING_AMOUNT", googleBillingAmount)
            args.putString("PAYMENT_GATEWAY", paymentGateway)
            args.putString("CURRENCY_SYMBOL", currencySymbol)
            args.putString("DIGITAL_COIN", digitalCoin)
            fragment.arguments = args
            // The callback is kept only in this field, not in the arguments, so a copy of the
            // fragment recreated from its bundle has a null callback and handleConfirm skips the
            // call.
            fragment.paymentCallback = callback
            return fragment
        }
    }

    private lateinit var binding: BottomSheetPaymentOptionBinding
    private lateinit var viewModel: LiveClassControlViewModel
    /**
     * Both amounts are set in populateViews and read later by updatePaymentSelection to build the
     * savings percentage, so populateViews must run before the first enabledFlag value is
     * observed.
     */
    private var savingsAmount = 0.0
    private var googleBillingAmount = 0.0
    private var paymentCallback: PaymentCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before onCreateDialog builds the dialog, or the
        // dialog is created without it.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Peek height is applied on show because the net banking view has been laid out by then;
        // before layout its height reads as zero.
        dialog.setOnShowListener { di: DialogInterface -> applyPeekHeight(di) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = BottomSheetPaymentOptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so its flags live only as long as the sheet.
        viewModel = ViewModelProvider(this).get(LiveClassControlViewModel::class.java)
        binding.setViewModel(viewModel)
        populateViews()
        observeViewModel()
    }

    private fun populateViews() {
        val applicationLevel: ApplicationLevel = ApplicationLevel.getInstance()
        val currencySymbol = arguments?.getString("CURRENCY_SYMBOL")
        val totalPayableAmount = arguments?.getDouble("TOTAL_PAYABLE_AMOUNT")
        googleBillingAmount = arguments?.getDouble("TOTAL_PAYABLE_GOOGLE_BILLING_AMOUNT") ?: 0.0
        // Savings is the Google billing amount minus the direct total, e.g. 499.0 - 449.0 gives
        // 50.0. Missing arguments fall back to 0.0, and a negative result is kept as is.
        savingsAmount = googleBillingAmount - (totalPayableAmount ?: 0.0)
        binding.saveAmountText.text =
            applicationLevel.getLocalizedString(
                StringRes.save_amount,
                "save_amount",
                currencySymbol + formatDouble(AppUtils.roundTwoDecimals(savingsAmount))
            )
        binding.discountText.text =
            applicationLevel.getLocalizedString(
                StringRes.pay_directly_via, "pay_directly", arguments?.getString("PAYMENT_GATEWAY")
            )
        // nameText and descriptionText use the same payable_amount string: the first with the
        // direct total and the second with the Google billing amount.
        binding.nameText.text = applicationLevel.getLocalizedString(
            StringRes.payable_amount, "payable_amount",
            currencySymbol, formatDouble(AppUtils.roundTwoDecimals(totalPayableAmount ?: 0.0))
        )
        binding.descriptionText.text = applicationLevel.getLocalizedString(
            StringRes.payable_amount, "payable_amount",
            currencySymbol, formatDouble(AppUtils.roundTwoDecimals(googleBillingAmount))
        )
        binding.priceText.text =
            applicationLevel.getLocalizedString(StringRes.pay_via_google_play, "google_billing_pay")
        binding.timeText.text = applicationLevel.getLocalizedString(
            StringRes.default_payment_msg1,
            "promocode_applicable",
            arguments?.getString("DIGITAL_COIN")
        )
        binding.statusText.text =
            applicationLevel.getLocalizedString(StringRes.play_with_supported_method, "supported_method")
        binding.titleText.text =
            applicationLevel.getLocalizedString(StringRes.billing_payment_msg1, "earn_play_points")
        binding.subtitleText.text =
            applicationLevel.getLocalizedString(StringRes.play_with_supported_method, "supported_method")
        binding.payButton.text = applicationLevel
            .getLocalizedString(StringRes.proceed_to_payment, "proceed_to_payment")
    }

    private fun applyPeekHeight(dialogInterface: DialogInterface) {
        // Looks up the sheet's container in the shown BottomSheetDialog and sets its collapsed
        // height to the net banking option's height, so that option is what shows when collapsed.
        val bottomSheet = (dialogInterface as BottomSheetDialog)
            .findViewById<View>(ViewIdsExtra.design_bottom_sheet)
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet as FrameLayout)
        behavior.peekHeight = binding.netBankingOption.height
    }

    private fun observeViewModel() {
        // Cancelling the sheet with back or an outside tap finishes the host activity, the same as
        // an explicit close.
        dialog?.setOnCancelListener { finishActivity() }
        viewModel.hiddenFlag
            .observe(viewLifecycleOwner) { shouldClose: Boolean -> handleClose(shouldClose) }
        viewModel.enabledFlag
            .observe(viewLifecycleOwner) { isGooglePayEnabled: Boolean ->
                updatePaymentSelection(
                    isGooglePayEnabled
                )
            }
        viewModel.shownFlag.observe(viewLifecycleOwner) { shouldConfirm: Boolean ->
            handleConfirm(shouldConfirm)
        }
    }

    private fun handleClose(shouldClose: Boolean) {
        if (shouldClose) {
            dialog?.dismiss()
            finishActivity()
        }
    }

    private fun finishActivity() {
        // Only an OrderDetailsActivity host is finished; with any other host, closing just
        // dismisses the sheet.
        if (activity is OrderDetailsActivity) {
            (activity as OrderDetailsActivity).finish()
        }
    }

    private fun handleConfirm(shouldConfirm: Boolean) {
        if (shouldConfirm) {
            if (paymentCallback != null) {
                // Reports the option that enabledFlag currently holds, so the callback gets the
                // same value that last drove updatePaymentSelection, then the sheet dismisses
                // itself.
                paymentCallback!!.onPaymentOptionSelected(
                    viewModel.enabledFlag.value!!
                )
            }
            dialog?.dismiss()
        }
    }

    /**
     * True checks the card option and shows a neutral no-extra-saving label; false checks the
     * wallet option and shows the savings percentage in green. The two branches keep exactly one
     * radio checked and one option backed in blue.
     */
    private fun updatePaymentSelection(isGooglePayEnabled: Boolean) {
        if (isGooglePayEnabled) {
            binding.cardRadio.isChecked = true
            binding.cardOption.background = ContextCompat.getDrawable(
                requireContext(),
                DrawableRes.bg_rounded_corner_blue
            )
            binding.walletRadio.isChecked = false
            binding.walletOption.background = ContextCompat.getDrawable(
                requireContext(),
                DrawableRes.bg_rounded_corner_grey
            )
            binding.labelText.text = resources.getString(StringRes.no_additional_saving)
            binding.labelText
                .setTextColor(
                    ContextCompat.getColor(requireContext(), ColorRes.colorNeutral50)
                )
            binding.labelText.background = ContextCompat.getDrawable(
                requireContext(),
                ColorRes.colorNeutral95
            )
        } else {
            binding.cardRadio.isChecked = false
            binding.cardOption.background = ContextCompat.getDrawable(
                requireContext(),
                DrawableRes.bg_rounded_corner_grey
            )
            binding.walletRadio.isChecked = true
            binding.walletOption.background = ContextCompat.getDrawable(
                requireContext(),
                DrawableRes.bg_rounded_corner_blue
            )
            // Savings is taken as a share of the Google billing amount, not of the direct total.
            val savingsPercentage = formatPercentage(savingsAmount, googleBillingAmount)
            binding.labelText.text = AnalyticsTracker.getInstance()
                .getLocalizedString(
                    StringRes.save_percentage,
                    "save_percentage",
                    "$savingsPercentage%"
                )
            binding.labelText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.colorCheckGreen))
            binding.labelText.background = ContextCompat.getDrawable(requireContext(), ColorRes.colorCheckGreen50)
        }
    }

    private fun formatPercentage(numerator: Double, denominator: Double): String {
        // For example, 20.0 saved on 120.0 gives 16.666…, which is then passed through
        // roundTwoDecimals and formatDouble. If the denominator is 0.0, the Double division gives
        // Infinity or NaN instead of throwing.
        val percentage = (numerator / denominator) * 100
        return formatDouble(AppUtils.roundTwoDecimals(percentage))
    }
}
