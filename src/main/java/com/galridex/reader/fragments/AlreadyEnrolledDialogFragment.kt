/*
 * Bottom sheet telling the user they are already enrolled, with two ways out: leave the host
 * activity, or go on to checkout through OrderDetailsActivity. newInstance stores an optional
 * validity date and an optional remaining time in the arguments, and onViewCreated reads them back
 * to pick one of three messages. The sheet cannot be cancelled, so its two buttons are the only
 * way to close it.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.ProgressDialogHelper
import app.ui.binding.ButtonPairBinding
import resources.LayoutRes
import resources.StringRes
import resources.StyleRes

class AlreadyEnrolledDialogFragment : BottomSheetDialogFragment() {

    lateinit var binding: ButtonPairBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the custom bottom-sheet style; setStyle has to run in onCreate, before the
        // dialog is built.
        setStyle(STYLE_NORMAL, StyleRes.CustomBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_already_enrolled, container, false)
        return binding.root
    }

    private fun setupViews() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Blocks back-press and outside-tap dismissal, so the user must choose one of the two
        // buttons.
        isCancelable = false

        binding.primaryButton.setOnClickListener(this::onExitClicked)
        binding.secondaryButton.setOnClickListener(this::onOrderDetailsClicked)

        /**
         * Picks the message depending on whether a validity date
         * or a remaining time was passed in the arguments
         */
        val validTill = arguments?.getLong(VALID_TILL) ?: 0L

        // A positive validity date wins even when a remaining time was also passed; Bundle.getLong
        // returns 0 for a missing key, so an absent date falls through to the time check.
        if (validTill > 0) {
            binding.messageText.text = getString(StringRes.already_enrolled_alert_1, AppUtils.formatShortDate(validTill))

        } else {
            val timeRemaining = arguments?.getLong(TIME_REMAINING) ?: 0L
            if (timeRemaining > 0) {
                // Divides by 60 twice and then by 24, so an input of 172800 gives 2; the result is
                // passed as the day count shown in the message.
                val daysRemaining = timeRemaining / 60 / 60 / 24

                // Integer division truncates, so 100000 gives 1 and any value below 86400 gives 0,
                // which is still shown as the count.
                binding.messageText.text = getString(StringRes.already_enrolled_alert_2, daysRemaining)
            } else {
                // Reached when neither value is positive, including when no arguments were set at
                // all.
                binding.messageText.text = getString(StringRes.already_enrolled_alert)
            }
        }
    }

    private fun onExitClicked(view: View) {
        AnalyticsTracker.trackAlreadyEnrolledExit()
        dismiss()
        // Finishing the host activity as well means exiting closes the screen underneath the
        // sheet, not just the sheet.
        requireActivity().finish()
    }

    private fun onOrderDetailsClicked(view: View) {
        dismiss()

        ProgressDialogHelper.show(requireActivity())
        // The sheet must be hosted by OrderDetailsActivity; any other host makes this cast throw
        // ClassCastException after the progress dialog is already shown.
        val activity = requireActivity() as OrderDetailsActivity

        activity.run {
            trackBeginCheckout()
            setWalletPending(false)
            checkPromoAndPay()
        }
    }

    companion object {

        fun newInstance(
            validTill: Long?,
            timeRemaining: Long?
        ): AlreadyEnrolledDialogFragment {
            val fragment = AlreadyEnrolledDialogFragment()
            val args = Bundle()
            // Only non-null values are stored, so a null argument reads back as 0 and its message
            // branch is skipped.
            validTill?.let { args.putLong(VALID_TILL, it) }
            timeRemaining?.let { args.putLong(TIME_REMAINING, it) }
            fragment.arguments = args
            return fragment
        }
    }
}
