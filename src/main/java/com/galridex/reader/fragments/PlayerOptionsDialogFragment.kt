/*
 * Presents a bottom sheet of three player option rows whose visibility comes from newInstance
 * arguments and from the host ExoPlayerActivity's playback state. newInstance stores the flags in
 * the arguments Bundle, onCreate reads them back, and onCreateView applies them before it returns
 * the root view. Each row's click calls a player method on the host activity and then dismisses
 * the sheet. Once the first layout pass finishes, the sheet is set to fully expanded with a peek
 * height of zero.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.utility.ExtraKeys
import ids.ViewIdsExtra
import resources.StyleRes
import app.ui.binding.FragmentPlayerSettingsBinding

/**
 * Bottom sheet with player options; expands fully once laid out.
 */
class PlayerOptionsDialogFragment : BottomSheetDialogFragment() {

    lateinit var binding: FragmentPlayerSettingsBinding
    private var showPrimaryControl: Boolean = true
    private var showSecondaryControl: Boolean = true
    private var showTertiaryControl: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is applied before the dialog is created, which DialogFragment requires for the
        // style to take effect.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
        super.onCreate(savedInstanceState)

        // With no arguments the three flags keep their default of true. With arguments, a missing
        // key reads as false from getBoolean.
        arguments?.let { args ->
            showPrimaryControl = args.getBoolean(ExtraKeys.showCaption)
            showSecondaryControl = args.getBoolean(ExtraKeys.showQuality)
            showTertiaryControl = args.getBoolean(ExtraKeys.showSpeed)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlayerSettingsBinding.inflate(inflater, container, false)
        setupControls()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Expand once layout measured
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed first so the sheet expands only once, not on every later
                // layout pass.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                expandSheet()
            }
        })
    }

    private fun expandSheet() {
        // Both non-null assertions throw if the fragment is not showing as a BottomSheetDialog or
        // if its sheet container view is absent.
        val dlgView = (dialog as BottomSheetDialog?)!!
        val bottomSheet = dlgView.findViewById<FrameLayout>(ViewIdsExtra.design_bottom_sheet)!!

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = 0
    }

    private fun setupControls() {
        // Show/hide primary control based on flag
        binding.captionsLayout.visibility = if (showPrimaryControl) View.VISIBLE else View.GONE

        // Show/hide secondary control based on playback state
        val exoActivity = activity as ExoPlayerActivity
        binding.qualityLayout.visibility = if (exoActivity.isPlaybackReady()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Show/hide tertiary control based on flag
        binding.speedLayout.visibility = if (showTertiaryControl) View.VISIBLE else View.GONE

        // Listeners
        binding.speedLayout.setOnClickListener {
            exoActivity.releasePlayer()
            dismiss()
        }

        binding.qualityLayout.setOnClickListener {
            exoActivity.resumePlayer()
            dismiss()
        }

        binding.captionsLayout.setOnClickListener {
            exoActivity.pausePlayer()
            dismiss()
        }
    }

    companion object {
        /**
         * showTertiaryControl defaults to true, so a caller that passes only two flags gets the
         * speed row shown.
         */
        fun newInstance(
            showPrimaryControl: Boolean,
            showSecondaryControl: Boolean,
            showTertiaryControl: Boolean = true
        ): PlayerOptionsDialogFragment {
            val fragment = PlayerOptionsDialogFragment()
            val args = Bundle().apply {
                putBoolean(ExtraKeys.showCaption, showPrimaryControl)
                putBoolean(ExtraKeys.showQuality, showSecondaryControl)
                putBoolean(ExtraKeys.showSpeed, showTertiaryControl)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
