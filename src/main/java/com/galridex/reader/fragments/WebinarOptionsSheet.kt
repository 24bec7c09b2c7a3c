/*
 * Bottom sheet of three player options for a LargeScaleWebinarActivity host: the speed row pauses
 * the player, the quality row resumes it and the captions row stops it, and each one then
 * dismisses the sheet. newInstance packs three flags into the arguments, onCreate reads them back,
 * and onCreateView uses them together with the host's playing state to decide which rows are
 * visible. A global layout listener then forces the sheet to full expansion with zero peek height.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.activity.LargeScaleWebinarActivity
import com.galridex.reader.utility.ExtraKeys
import app.ui.binding.FragmentPlayerSettingsBinding
import ids.ViewIdsExtra
import resources.StyleRes

class WebinarOptionsSheet : BottomSheetDialogFragment() {
    /**
     * Inflated in onCreateView; it is read there and by the row setup that onCreateView calls.
     */
    lateinit var binding: FragmentPlayerSettingsBinding

    private var showEndButton: Boolean = true
    private var showHeaderButton: Boolean = true
    private var showSettingsButton: Boolean = true

    companion object {
        /**
         * Stores each flag under its own ExtraKeys key, and onCreate reads them back in the same
         * pairing; showSettingsButton defaults to true.
         */
        fun newInstance(
            showEndButton: Boolean,
            showHeaderButton: Boolean,
            showSettingsButton: Boolean = true,
        ): WebinarOptionsSheet {
            val fragment = WebinarOptionsSheet()
            val args = Bundle()
            args.putBoolean(ExtraKeys.showCaption, showEndButton)
            args.putBoolean(ExtraKeys.showQuality, showHeaderButton)
            args.putBoolean(ExtraKeys.showSpeed, showSettingsButton)
            fragment.arguments = args
            return fragment
        }
    }

    private fun expandSheet() {
        // Finds the sheet's container view by id inside the dialog; both the dialog and that view
        // are asserted non-null, so this only works while the dialog has its views.
        val dialog = dialog as BottomSheetDialog?
        val sheet = dialog!!.findViewById<FrameLayout>(ViewIdsExtra.design_bottom_sheet)

        val behavior = BottomSheetBehavior.from(sheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With zero peek height, the collapsed state shows none of the sheet.
        behavior.peekHeight = 0
    }

    private fun setupButtons() {
        if (showEndButton) {
            binding.captionsLayout.visibility = View.VISIBLE
        } else {
            binding.captionsLayout.visibility = View.GONE
        }

        //Cast activity access
        val exoActivity = activity as LargeScaleWebinarActivity

        // This row depends only on the host's playing state and not on the flags; the cast above
        // requires the host to be a LargeScaleWebinarActivity, or it throws ClassCastException.
        if (!exoActivity.isPlayerPlaying()) {
            binding.qualityLayout.visibility = View.VISIBLE
        } else {
            binding.qualityLayout.visibility = View.GONE
        }

        if (showSettingsButton) {
            binding.speedLayout.visibility = View.VISIBLE
        } else {
            binding.speedLayout.visibility = View.GONE
        }

        // The listeners capture the activity reference taken at setup, and that is the activity
        // whose player each handler drives.
        binding.speedLayout.setOnClickListener {
            onFirstOptionClick(exoActivity)
        }

        binding.qualityLayout.setOnClickListener {
            onSecondOptionClick(exoActivity)
        }

        binding.captionsLayout.setOnClickListener {
            onThirdOptionClick(exoActivity)
        }
    }

    private fun onFirstOptionClick(activity: LargeScaleWebinarActivity) {
        activity.pausePlayer()
        dismiss()
    }

    private fun onSecondOptionClick(activity: LargeScaleWebinarActivity) {
        activity.resumePlayer()
        dismiss()
    }

    private fun onThirdOptionClick(activity: LargeScaleWebinarActivity) {
        activity.stopPlayer()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
        super.onCreate(savedInstanceState)
        // Without arguments the three flags keep their true defaults; with arguments, a key that
        // is absent reads as false.
        arguments?.let {
            showEndButton = it.getBoolean(ExtraKeys.showCaption)
            showHeaderButton = it.getBoolean(ExtraKeys.showQuality)
            showSettingsButton = it.getBoolean(ExtraKeys.showSpeed)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPlayerSettingsBinding.inflate(inflater, container, false)

        setupButtons()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener stays registered, so expandSheet runs on every global layout pass and
        // expands the sheet again each time.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            expandSheet()
        }
    }
}
