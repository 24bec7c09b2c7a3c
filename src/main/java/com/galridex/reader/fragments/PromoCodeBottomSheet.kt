/*
 * Lets the user choose or type a promo code in a bottom sheet and passes the entered code to the
 * host activity. newInstance packs the promo response and payable total into the arguments.
 * onViewCreated reads them back, puts the best code first and hands the list to PromoCodeAdapter,
 * or shows an empty state. The apply label forwards the typed code to OrderDetailsActivity or to
 * the BillingDetailsActivity's payment fragment. resetInput and showErrorState switch the input
 * area between its normal and error looks.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.reader.ui.PromoCodeAdapter
import app.ui.binding.AbstractSearchBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.models.ApplicablePromoCodesItem
import com.galridex.reader.models.PromoCodeModel
import com.galridex.reader.utility.SessionUtility
import resources.ColorRes
import resources.LayoutRes
import resources.StringRes
import resources.StyleRes

class PromoCodeBottomSheet : BottomSheetDialogFragment() {

    companion object {

        /**
         * The promo model travels as a parcelable and the payable total as a double, and both are
         * read back in onViewCreated.
         */
        fun newInstance(model: PromoCodeModel?, d: Double): PromoCodeBottomSheet {
            val args = Bundle()
            val fragment = PromoCodeBottomSheet()
            args.putParcelable("RESPONSE_PROMO_CODE", model)
            args.putDouble("TOTAL_PAYABLE_AMOUNT", d)
            fragment.arguments = args
            return fragment
        }
    }

    private val TAG = "PromoCodeBottomSheetFragment"


    lateinit var binding: AbstractSearchBinding
    private lateinit var sessionUtility: SessionUtility

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.CustomBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutRes.fragment_promo_codes,
            container,
            false
        ) as AbstractSearchBinding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyLocalizedLabels()

        sessionUtility = SessionUtility.getInstance(requireActivity())

        val responsePromoCode = arguments?.getParcelable<PromoCodeModel>("RESPONSE_PROMO_CODE")

        val currencyCode = sessionUtility.organisationCurrencyCode
        // With an empty organisation currency code, the app's currency_symbol string resource is
        // used instead.
        val symbol = currencyCode.ifEmpty { resources.getString(StringRes.currency_symbol) }

        val codes = responsePromoCode?.applicablePromoCodes
        // Null or empty applicable codes show the empty-state container in place of the list.
        if (!codes.isNullOrEmpty()) {
            binding.contentContainer.visibility = View.VISIBLE
            binding.emptyContainer.visibility = View.GONE

            val allCodes = responsePromoCode!!.applicablePromoCodes!! as ArrayList<ApplicablePromoCodesItem>
            // The match is exact and case-sensitive. With no match the index is -1, and the order
            // is left unchanged.
            val bestIndex = allCodes.indexOfFirst {
                it.code.equals(responsePromoCode.bestPromoCode, ignoreCase = false)
            }
            // Move the best promo code to the top of the list
            if (bestIndex > 0) {
                // For example, codes A, B, C with best code C give index 2, and the list becomes
                // C, A, B. Index 0 is already on top. The reorder changes the list held inside the
                // model itself.
                val best = allCodes.removeAt(bestIndex)
                allCodes.add(0, best)
            }


            // The adapter also receives the currency symbol, the best code and the total payable
            // amount read from the arguments.
            binding.recyclerView.adapter = PromoCodeAdapter(
                requireActivity(),
                symbol,
                responsePromoCode.bestPromoCode,
                arguments?.getDouble("TOTAL_PAYABLE_AMOUNT")!!,
                allCodes
            )

        } else {
            binding.contentContainer.visibility = View.GONE
            binding.emptyContainer.visibility = View.VISIBLE
        }

        binding.clearButton.setOnClickListener(this::onClearClicked)
        // labelOne carries the localized "apply" text and acts as the apply button, which
        // resetInput and showErrorState show and hide.
        binding.labelOne.setOnClickListener(this::onApplyClicked)

    }

    private fun onClearClicked(view: View) {
        resetInput()
    }

    private fun onApplyClicked(view: View) {
        // Blank input is ignored, so no empty code reaches the host.
        if (TextUtils.isEmpty(binding.searchInput.text)) return

        // An OrderDetailsActivity host gets the code through applyBestPromo. Any other host is
        // treated as BillingDetailsActivity, and the code goes to its paymentDetailsFragment, with
        // nothing done when that fragment is null.
        when (val host = activity) {
            is OrderDetailsActivity ->
                host.applyBestPromo(binding.searchInput.text.toString())

            else ->
                (host as BillingDetailsActivity).paymentDetailsFragment?.applyPromoCode(binding.searchInput.text.toString())
        }
    }

    private fun applyLocalizedLabels() {
        val appLevel = ApplicationLevel.getInstance()

        binding.labelOne.text = appLevel.getLocalizedString(StringRes.apply, "apply")
        binding.labelTwo.text = appLevel.getLocalizedString(StringRes.available_offers, "available_offers")
        binding.searchInput.hint = appLevel.getLocalizedString(StringRes.enter_promo_code, "enter_promo_code")
        binding.labelFour.text = appLevel.getLocalizedString(StringRes.oops_nno_promo_codes_available, "oops_nno_promo_codes_available")
        binding.labelThree.text = appLevel.getLocalizedString(StringRes.invalid_promo_code_try_again, "invalid_promo_code_try_again")
    }

    /**
     * Returns to the normal state: hides the invalid-code message and clear button, shows apply
     * again, restores the primary stroke colour and empties the input.
     */
    fun resetInput() {
        binding.labelThree.visibility = View.GONE
        binding.clearButton.visibility = View.GONE
        binding.labelOne.visibility = View.VISIBLE
        binding.searchCard.setStrokeColor(
            ContextCompat.getColor(requireContext(), ColorRes.colorPrimary)
        )
        binding.searchInput.setText("")
    }

    /**
     * Shows the invalid-code message and clear button, hides apply and paints the card stroke in
     * the error colour. The typed text is kept so the user can see it or clear it.
     */
    fun showErrorState() {
        binding.labelThree.visibility = View.VISIBLE
        binding.clearButton.visibility = View.VISIBLE
        binding.labelOne.visibility = View.GONE
        binding.searchCard.setStrokeColor(
            ContextCompat.getColor(requireContext(), ColorRes.colorError40)
        )
    }
}
