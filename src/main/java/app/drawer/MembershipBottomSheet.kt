/*
 * Shows membership plans in a bottom sheet. Once the view exists, it requests the membership model
 * through ReaderApi and fills up to three plan cards: yearly on cardMain, quarterly on cardFourth
 * and monthly on cardThird. It then shows them in place of the progress view. A tap on an enabled
 * card runs a gateway check, logs the choice with the enabled-plan count and the source argument,
 * starts MembershipCheckout with that card's subscription and dismisses the sheet. The arguments
 * from newInstance carry the source and an optional preselected period, which decides the
 * highlighted card; without one, the model's recommended plan gets a badge instead.
 */
package app.drawer

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat.getColor
import app.reader.ui.ChecklistAdapter
import app.ui.binding.DialogMembershipBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.Subscription
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.MembershipCheckout
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.roundTo2Decimals
import com.galridex.reader.utility.showLongToast
import ids.ViewIdsExtra
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes
import resources.StyleRes
import kotlin.jvm.internal.Ref

/**
 * Keeps no plan state in fields: each bindMembership run derives the plan lookups and the enabled
 * count locally, and the card click listeners capture them.
 */
class MembershipBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: DialogMembershipBinding
    private var appLevel = ApplicationLevel.getInstance()
    /**
     * Gateway name, read from the session once when this fragment object is built;
     * checkCashfreeAllowed tests it on every card tap.
     */
    private val paymentGateway: String = appLevel.sessionUtility.paymentGateway
    private val currencyCode: String =appLevel.sessionUtility.currencyCode
    /**
     * Taken from isMultiCurrencySupport; while false, checkCashfreeAllowed blocks taps whose
     * gateway name matches, unless the model has memV1 set.
     */
    private val cashfreeEnabled : Boolean = appLevel.sessionUtility.isMultiCurrencySupport

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it sits here rather than in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The binding is not inflated yet when onCreateDialog runs, so reading the header here
        // would fail; the show listener defers that work until the dialog appears.
        dialog.setOnShowListener { dialogInterface ->
            setupBottomSheet(dialogInterface)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog fragment attaches the returned root itself.
        binding = DialogMembershipBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.countText.text  = appLevel.getSpString(StringRes.choose_a_membership_plan, "choose_a_membership_plan")
        // cardSecond only closes the sheet, with no analytics or checkout.
        binding.cardSecond.setOnClickListener {
            dismiss()
        }
        // The request starts on every view creation, so a recreated view fetches again; rightPanel
        // is only made visible once an answer has been bound.
        fetchMembership()
    }

    private fun fetchMembership(){
        ReaderApi.fetchMembership(object : ReaderApi.MembershipCallback{
            override fun onSuccess8(membershipModel: MembershipModel) {
                bindMembership(membershipModel)
            }

            override fun onError(error: ErrorInfo?) {
                // On failure the message is toasted and the sheet closed; the state-loss variant
                // avoids an exception if the callback arrives after the host has saved its state.
                error?.message.showLongToast()
                dismissAllowingStateLoss()
            }

        })
    }

    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        // Finds the Material bottom-sheet container; the cast throws if the dialog is not a
        // BottomSheetDialog or the view is not found.
        val bottomSheet = (dialogInterface as BottomSheetDialog)
            .findViewById<View>(ViewIdsExtra.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)

        // The collapsed sheet shows just the header: peekHeight takes headerLayout's height as it
        // is at show time, which is 0 if it has not been laid out yet.
        behavior.peekHeight = binding.headerLayout.height
    }


    private fun bindMembership(model: MembershipModel){
        // applyPlanStyles only sets colors and the recommended badge, while the loop below sets
        // texts and discount visibility, so neither undoes the other.
        applyPlanStyles(model)
        binding.extraText5.text = model.title
        ImagePicker.loadCourseImage(binding.icon, model.coverImageUrl, DrawableRes.membership_cover)
        binding.benefitList.adapter = ChecklistAdapter(requireContext(), model.benefits)

        binding.benefitList.minimumHeight = 0
        // Counts the enabled plans among the three periods. The listeners read it only when
        // tapped, after this method has finished, so they report the final count. For example, it
        // is 2 when yearly and monthly are enabled and no quarterly plan exists.
        var totalPlans = 0
        // Each period takes the first subscription whose period text contains the word; a null
        // list or no match gives null, which the enabled checks below treat as disabled.
        val recurringPlanYearly = model.subscriptions?.firstOrNull {
            it.subscriptionRecurPeriod?.contains("yearly") == true
        }
        val recurringPlanQuarterly = model.subscriptions?.firstOrNull {
            it.subscriptionRecurPeriod?.contains("quarterly") == true
        }
        val recurringPlanMonthly = model.subscriptions?.firstOrNull {
            it.subscriptionRecurPeriod?.contains("monthly") == true
        }

        // A card stays only if its plan exists with enabled == true; a null plan or a null enabled
        // hides it.
        if(recurringPlanYearly?.enabled == true){
            totalPlans++
        } else{
            binding.cardMain.visibility = View.GONE
        }


        if(recurringPlanQuarterly?.enabled == true) {
            totalPlans++
        } else{
            binding.cardFourth.visibility = View.GONE
        }

        if(recurringPlanMonthly?.enabled == true) {
            totalPlans++
        } else{
            binding.cardThird.visibility = View.GONE
        }

        // The source argument from newInstance, passed unchanged to analytics; null when no
        // arguments were set.
        val source = arguments?.getString(ExtraKeys.source)


        // Monthly card; it is hidden whenever recurringPlanMonthly is null or not enabled, so a
        // tap always has a plan to check out.
        binding.cardThird.setOnClickListener {
            if(!model.memV1){
                 // For models without memV1, a blocked gateway returns from the listener before
                 // analytics or checkout, leaving the sheet open with the toast from
                 // checkCashfreeAllowed.
                 if (checkCashfreeAllowed(paymentGateway)) return@setOnClickListener
            }
            val isUserLoggedIn = ApplicationLevel.getInstance().sessionUtility.isLoggedIn
            // The period label sent to analytics differs per card: monthly, annual and quarter.
            AnalyticsTracker.logMembershipPlanClick(
                "monthly",
                totalPlans,
                isUserLoggedIn,
                source,
                model.id

            )
            val mainActivity = requireActivity()
            val sessionManager = appLevel.sessionUtility
            // Checkout gets the plan found by the lookup above, the first monthly match, together
            // with the whole model.
            MembershipCheckout.startMembershipCheckout(mainActivity, sessionManager, recurringPlanMonthly, model, null)
            // Closes after handing off to checkout, whatever checkout goes on to do.
            dismissAllowingStateLoss()

        }

        // Yearly card, same steps as the monthly one, with recurringPlanYearly.
        binding.cardMain.setOnClickListener {
            if(!model.memV1){
                 if (checkCashfreeAllowed(paymentGateway)) return@setOnClickListener
            }
            val isUserLoggedIn = ApplicationLevel.getInstance().sessionUtility.isLoggedIn
            AnalyticsTracker.logMembershipPlanClick(
                "annual",
                totalPlans,
                isUserLoggedIn,
                source,
                model.id
            )
            val mainActivity = requireActivity()
            val sessionManager = appLevel.sessionUtility
            MembershipCheckout.startMembershipCheckout(mainActivity, sessionManager, recurringPlanYearly, model, null)
            dismissAllowingStateLoss()
        }
        // Quarterly card, same steps, with recurringPlanQuarterly.
        binding.cardFourth.setOnClickListener {
            if(!model.memV1){
                 if (checkCashfreeAllowed(paymentGateway)) return@setOnClickListener
            }
            val isUserLoggedIn = ApplicationLevel.getInstance().sessionUtility.isLoggedIn
            AnalyticsTracker.logMembershipPlanClick(
                "quarter",
                totalPlans,
                isUserLoggedIn,
                source,
                model.id
            )
            val mainActivity = requireActivity()
            val sessionManager = appLevel.sessionUtility
            MembershipCheckout.startMembershipCheckout(mainActivity, sessionManager, recurringPlanQuarterly, model, null)
            dismissAllowingStateLoss()
        }

        // Prices use the model's currency, falling back to the code INR; this local shadows the
        // session-based currencyCode field.
        val currencyCode = model.currency ?: "INR"
        val currencySymbol =  AppUtils.getCurrencySymbol(currencyCode)
        // Every subscription is rendered in list order, including disabled ones on hidden cards;
        // if two share a period, the later one's text is what stays on the card.
        model.subscriptions?.forEach { plan  ->
            when {
                    // The branches test monthly, then yearly, then quarterly, so a period text
                    // containing more than one of these words takes the first matching branch.
                    plan.subscriptionRecurPeriod?.contains("monthly") == true -> {
                        // The monthly price is shown as the raw amount, with no division.
                        binding.benefitText4.text = "$currencySymbol" + "${plan.subscriptionAmount}"
                        // A positive discount reveals the badge and the discounted price and
                        // strikes through the full price. For example, subscriptionDiscount 25.0
                        // shows 25 followed by the per_discount string.
                        if ((plan.subscriptionDiscount ?: 0.0) > 0.0) {
                            binding.benefitText1.visibility = View.VISIBLE
                            binding.benefitText2.visibility = View.VISIBLE
                            binding.benefitText1.text =
                                "${plan.subscriptionDiscount?.toInt()}${appLevel.getSpString(StringRes.per_discount, "per_discount")}"
                            binding.benefitText4.paintFlags =
                                binding.benefitText4.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            binding.benefitText2.text =
                                "$currencySymbol${plan.subscriptionDiscountedAmount} "

                        }
                        binding.buttonText.text = appLevel.getSpString(StringRes.monthly, "monthly")
                        binding.benefitText5.text = appLevel.getSpString(StringRes.slash_month, "slash_month")
                        binding.benefitText3.text = appLevel.getSpString(StringRes.recurring_monthly_billing, "recurring_monthly_billing")
                    }

                    plan.subscriptionRecurPeriod?.contains("yearly") == true -> {
                        // The yearly price is shown per month: subscriptionAmount 1200.0 divides
                        // to 100.0 before roundTo2Decimals, and a null amount is treated as 0.0.
                        binding.durationText.text = "$currencySymbol${(plan.subscriptionAmount  ?: 0.0).div(12).roundTo2Decimals()}"
                        if ((plan.subscriptionDiscount ?: 0.0) > 0.0) {
                            binding.priceText.visibility = View.VISIBLE
                            binding.subtitleText.visibility = View.VISIBLE
                            binding.priceText.text =
                              "${plan.subscriptionDiscount?.toInt()}${appLevel.getSpString(StringRes.per_discount, "per_discount")}"
                            binding.durationText.paintFlags =
                                binding.durationText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            // The discounted yearly amount is also divided by 12, so both prices
                            // compare per month.
                            binding.subtitleText.text =
                                "$currencySymbol${(plan.subscriptionDiscountedAmount  ?: 0.0).div(12).roundTo2Decimals()} "
                        }
                        binding.statusText.text = appLevel.getSpString(StringRes.yearly, "yearly")
                        binding.dateText.text = appLevel.getSpString(StringRes.slash_month, "slash_month")
                        // The billed line shows the yearly total, preferring a positive discounted
                        // amount. For example, an amount of 1200 with a discounted amount of 960
                        // reads billed_yearly, then the symbol and 960.
                        if ((plan.subscriptionDiscountedAmount ?: 0.0) > 0.0) {
                            binding.billingText.text = "${appLevel.getSpString(StringRes.billed_yearly, "billed_yearly")}$currencySymbol${plan.subscriptionDiscountedAmount}"
                        } else {
                            binding.billingText.text = "${appLevel.getSpString(StringRes.billed_yearly, "billed_yearly")}$currencySymbol${plan.subscriptionAmount}"
                        }
                    }

                    plan.subscriptionRecurPeriod?.contains("quarterly") == true -> {
                        // The quarterly price per month: an amount of 300.0 divides by 3 to 100.0,
                        // and a null amount counts as 0.0.
                        binding.valueText.text = "$currencySymbol${(plan.subscriptionAmount ?: 0.0).div(3).roundTo2Decimals()}"
                        if ((plan.subscriptionDiscount ?: 0.0) > 0.0) {
                            binding.footerText.visibility = View.VISIBLE
                            binding.noteText.visibility = View.VISIBLE
                            binding.footerText.text =
                               "${plan.subscriptionDiscount?.toInt()}${appLevel.getSpString(StringRes.per_discount, "per_discount")}"
                            binding.valueText.paintFlags =
                                binding.valueText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            binding.noteText.text =
                                "$currencySymbol${(plan.subscriptionDiscountedAmount ?: 0.0).div(3).roundTo2Decimals()} "
                        }
                        binding.extraText1.text = appLevel.getSpString(StringRes.quarterly, "quarterly")
                        binding.detailText.text = appLevel.getSpString(StringRes.slash_month, "slash_month")
                        // Like the yearly card, the billed line shows the undivided quarterly
                        // total, the discounted one when it is positive.
                        if ((plan.subscriptionDiscountedAmount ?: 0.0) > 0.0) {
                            binding.labelText.text =
                                "${appLevel.getSpString(StringRes.billed_every_3_months, "billed_every_3_months")}$currencySymbol${plan.subscriptionDiscountedAmount}"
                        }
                        else {
                            binding.labelText.text =
                                "${appLevel.getSpString(StringRes.billed_every_3_months, "billed_every_3_months")}$currencySymbol${plan.subscriptionAmount}"
                        }
                    }
                }
            }
        // The progress view is swapped for the panel only after every card is filled; the error
        // path never reaches this line and dismisses instead.
        binding.progressView.visibility = View.GONE
        binding.rightPanel.visibility = View.VISIBLE
    }

    private fun applyPlanStyles(model: MembershipModel) {
        // The preselected period that newInstance stored from defaultPlan.
        val selectedPeriod = arguments?.getString(ExtraKeys.recurPeriod)

        if (!selectedPeriod.isNullOrEmpty()) {
            // The strings are matched exactly; any other non-empty value falls to the else branch
            // and highlights the quarterly card.
            when (selectedPeriod) {
                "yearly" -> {
                    // A highlight fills the card and its stroke with colorPrimary and moves its
                    // texts to the neutral shades.
                    binding.cardMain.setCardBackgroundColor(getColor(requireContext(), ColorRes.colorPrimary))
                    binding.cardMain.strokeColor = getColor(requireContext(), ColorRes.colorPrimary)
                    binding.statusText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral95))
                    binding.priceText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral95))
                    binding.subtitleText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                    binding.billingText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral90))
                    binding.dateText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                    binding.durationText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                }

                "monthly" -> {
                    binding.cardThird.setCardBackgroundColor(getColor(requireContext(), ColorRes.colorPrimary))
                    binding.cardThird.strokeColor = getColor(requireContext(), ColorRes.colorPrimary)
                    binding.buttonText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral95))
                    binding.benefitText1.setTextColor(getColor(requireContext(), ColorRes.colorNeutral95))
                    binding.benefitText2.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                    binding.benefitText3.setTextColor(getColor(requireContext(), ColorRes.colorNeutral90))
                    binding.benefitText5.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                    binding.benefitText4.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                }

                else -> {
                    binding.cardFourth.setCardBackgroundColor(getColor(requireContext(), ColorRes.colorPrimary))
                    binding.cardFourth.strokeColor = getColor(requireContext(), ColorRes.colorPrimary)
                    binding.extraText1.setTextColor(getColor(requireContext(), ColorRes.colorNeutral95))
                    binding.footerText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral95))
                    binding.noteText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                    binding.labelText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral90))
                    binding.detailText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                    binding.valueText.setTextColor(getColor(requireContext(), ColorRes.colorNeutral99))
                }
            }
        } else {
            // Only when no period is preselected: the badge goes on the card whose period equals
            // recommendedPlan exactly, and any other value shows no badge.
            val recommended = model.recommendedPlan
            if (!recommended.isNullOrEmpty()) {
                val recommendedLabel = appLevel.getSpString(StringRes.recommended, "recommended")
                when {
                    model.recommendedPlan == "yearly" -> {
                        binding.extraText2.text = recommendedLabel
                        binding.extraText2.visibility = View.VISIBLE
                    }

                    model.recommendedPlan == "monthly" -> {
                        binding.extraText3.text = recommendedLabel
                        binding.extraText3.visibility = View.VISIBLE
                    }

                    model.recommendedPlan == "quarterly" -> {
                        binding.extraText4.text = recommendedLabel
                        binding.extraText4.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Returns true when the tap must be blocked, after toasting the not-allowed message; the
     * substring test is case-sensitive.
     */
    private fun checkCashfreeAllowed(paymentGateway: String): Boolean {
        if (!cashfreeEnabled && paymentGateway.contains("cashfree", ignoreCase = false)) {
            appLevel.getSpString(StringRes.membership_not_allowed_cashfree, "membership_not_allowed_cashfree").showLongToast()
            return true
        }
        return false
    }

    companion object {

        /**
         * A plan card's tap: the same steps as the card handlers above, for the plan whose period
         * (planId) and subscription the card was built with; totalPlans holds the visible cards.
         */
        fun onPlanSelected(model: MembershipModel, host: MembershipBottomSheet, totalPlans: Ref.IntRef, planId: String, subscription: Subscription, view: View) {
            // Same gate as the card listeners: only models without memV1 are checked against the
            // gateway.
            if (!model.memV1 && host.checkCashfreeAllowed(host.paymentGateway)) return
            // totalPlans.element is read at tap time, so the caller's count must be final by then;
            // planId is passed to analytics as the period label.
            AnalyticsTracker.logMembershipPlanClick(
                planId,
                totalPlans.element,
                ApplicationLevel.getInstance().sessionUtility.isLoggedIn,
                host.arguments?.getString(ExtraKeys.source),
                model.id
            )
            // requireActivity throws if the host is no longer attached to an activity.
            MembershipCheckout.startMembershipCheckout(host.requireActivity(), host.appLevel.sessionUtility, subscription, model, null)
            host.dismissAllowingStateLoss()
        }

        /**
         * defaultPlan becomes the recurPeriod argument read by applyPlanStyles; leaving it null
         * selects the recommended-badge path instead of a highlighted card.
         */
        fun newInstance(source: String?, defaultPlan: String? = null): MembershipBottomSheet {
            val sheet = MembershipBottomSheet()
            sheet.arguments = Bundle().apply {
                // A null source is stored as null and read back as null by bindMembership and
                // onPlanSelected.
                putString(ExtraKeys.source, source)
                putString(ExtraKeys.recurPeriod, defaultPlan)
                Log.d("dsadasdasd", "setDefaultPlan: $defaultPlan")
            }
            return sheet
        }
    }

}
