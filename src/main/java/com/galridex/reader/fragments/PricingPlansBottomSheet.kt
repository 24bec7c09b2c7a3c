/*
 * Shows a bottom sheet where the user picks one product variant and confirms it, returning the
 * choice through a callback. The caller fills the list with setVariants and registers the
 * callback. onViewCreated then builds the adapter, sets the button label from the first variant,
 * and wires the close and confirm buttons. The sheet is passed to the adapter as its
 * ProductVariantListener, so each selection rewrites the confirm label through buildButtonLabel.
 * On confirm the sheet is dismissed and returns the first variant marked as selected, or null.
 */
package com.galridex.reader.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reader.ui.PricingPlanAdapter as PricingPlansAdapterNew
import app.ui.binding.PickPlanBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.ProductVariantOld
import ids.ViewIdsExtra
import resources.StringRes
import resources.StyleRes

/**
 * Bottom sheet listing product variants; the caller must call setVariants with a non-empty list
 * and bindVariantSelectedCallback before the view is created, or the confirm click fails.
 */
class PricingPlansBottomSheet : BottomSheetDialogFragment(), ProductVariantListener {

    companion object {

        /**
         * planId is assigned straight to the field and the arguments bundle stays empty. The id is
         * later handed to the adapter.
         */
        fun newInstance(planId: String): PricingPlansBottomSheet {
            val fragment = PricingPlansBottomSheet()
            val args = Bundle()
            fragment.planId = planId
            fragment.arguments = args
            return fragment
        }
    }


    private lateinit var binding: PickPlanBottomSheetBinding
    /**
     * Stays null until setVariants runs. When it is null or empty, no adapter is attached to the
     * list.
     */
    private var variants: ArrayList<ProductVariantOld>? = null
    private var appLevel: ApplicationLevel = ApplicationLevel.getInstance()
    /**
     * Read from the session in onViewCreated before any label is built, since buildButtonLabel
     * puts it in front of every price.
     */
    private var currencySymbol: String? = null
    lateinit var onVariantSelectedCallBack: (ProductVariantOld?) -> Unit
    private var planId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The peek height is set on show, when the content has been laid out and rootLayout has a
        // measured height.
        dialog.setOnShowListener { dialogInterface ->
            applyPeekHeight(dialogInterface)
        }

        return dialog
    }

    private fun applyPeekHeight(dialogInterface: DialogInterface) {
        val bottomSheet = (dialogInterface as BottomSheetDialog)
            .findViewById<View>(ViewIdsExtra.design_bottom_sheet) as FrameLayout

        val behavior = BottomSheetBehavior.from(bottomSheet)
        val desiredPeek = binding.rootLayout.height

        // Using the full content height as the peek height makes the collapsed sheet show the
        // whole layout rather than a partial strip.
        behavior.peekHeight = desiredPeek
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PickPlanBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currencySymbol = appLevel.sessionUtility.organisationCurrencyCode
        binding.planNameText.text = appLevel.getLocalizedString(StringRes.pick_a_plan, "pick_a_plan")
        // The button label starts from the first variant when there is one; otherwise the
        // layout's own label is kept.
        variants?.firstOrNull()?.let { binding.enrollButton.text = buildButtonLabel(it) }
        binding.closeButton.setOnClickListener(this::dismissOnClick)

        val currentVariants = variants
        if (!currentVariants.isNullOrEmpty()) {
            val adapter = PricingPlansAdapterNew(
                requireContext(),
                currentVariants,
                currencySymbol ?: "",
                this,
                planId
            )
            binding.pricingList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            binding.pricingList.adapter = adapter
        }
        binding.enrollButton.setOnClickListener(this::onConfirmClicked)

        // Keeps the sheet's parents from taking over touches on the list, so dragging inside the
        // list scrolls it instead of moving the sheet.
        binding.pricingList.setOnTouchListener(DisallowInterceptTouchListener())
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    /**
     * The sheet is dismissed before the callback runs. The result is the first item with
     * isSelected set, or null when none is.
     */
    private fun onConfirmClicked(view: View) {
        dismiss()
        onVariantSelectedCallBack.invoke(
            (binding.pricingList.adapter as PricingPlansAdapterNew).getItems().firstOrNull { it.isSelected }
        )
    }

    /**
     * Called through ProductVariantListener when a variant is picked in the list. It only relabels
     * the confirm button; the chosen item itself is read from the adapter on confirm.
     */
    override fun onVariantSelected(item: ProductVariantOld) {
        binding.enrollButton.text = buildButtonLabel(item)
    }

    fun bindVariantSelectedCallback(onVariantSelectedCallBack: (ProductVariantOld?) -> Unit) {
        this.onVariantSelectedCallBack = onVariantSelectedCallBack
    }

    /**
     * The template's {{final_price}} placeholder is replaced with the currency symbol followed by
     * the first validity variant's price. For example, "Pay {{final_price}}" with symbol "INR" and
     * price 499 becomes "Pay INR499". A variant with no validity variants puts the symbol alone. A
     * null template uses the localized enroll_now text.
     */
    private fun buildButtonLabel(variant: ProductVariantOld): String {
        val label = variant.buyButtonLabel?.let { template ->
            template.replace(
                "{{final_price}}",
                currencySymbol + (variant.validityVariants?.firstOrNull()?.price ?: "")
            )
        } ?: appLevel.getLocalizedString(StringRes.enroll_now, "enroll_now")

        // A template that comes out empty falls back to the same enroll_now text.
        return label.ifEmpty { appLevel.getLocalizedString(StringRes.enroll_now, "enroll_now") }
    }

    fun setVariants(variants: ArrayList<ProductVariantOld>?) {
        // Clearing isSelected on each variant makes the sheet open with nothing selected, so
        // confirming without a pick returns null. The flags are reset on the caller's own objects.
        variants?.forEach { variant ->
            variant.isSelected = false
        }
        this.variants = variants
    }


    /**
     * requestDisallowInterceptTouchEvent keeps the parent chain from claiming the gesture. The
     * event is still fed to the view's own onTouchEvent so it reacts, and returning true marks the
     * event consumed.
     */
    private class DisallowInterceptTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            v?.parent?.requestDisallowInterceptTouchEvent(true)
            v?.onTouchEvent(event)
            return true
        }
    }

}
