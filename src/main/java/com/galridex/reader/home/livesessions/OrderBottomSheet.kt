/*
 * newInstance stores the title, button label and message in the arguments, and onCreateView reads
 * them back into the view binding. The listener is kept only in a field, not in the arguments, so
 * it has to be set again after the sheet is recreated. Without a listener, a tap on the action
 * button only closes the sheet.
 */
package com.galridex.reader.home.livesessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.LiveSessionBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Shown when a live-session order is already in progress: the order line, the hurry message and a
 * button with the landing page's action label; the button hands that label back to the listener.
 */
class OrderBottomSheet : BottomSheetDialogFragment() {

    interface Listener {
        fun onButtonLabelClick(buttonLabel: String)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LiveSessionBottomSheetBinding.inflate(inflater, container, false)
        // A missing label becomes an empty string, so the button text and the value passed to the
        // listener are never null.
        val buttonLabel = arguments?.getString(BUTTON_LABEL).orEmpty()
        binding.orderIdText.text = arguments?.getString(TITLE)
        binding.supportingLabel.text = arguments?.getString(MESSAGE)
        binding.registerButton.text = buttonLabel
        binding.registerButton.setOnClickListener {
            // The listener runs before the sheet is dismissed.
            listener?.onButtonLabelClick(buttonLabel)
            dismiss()
        }
        binding.closeDialogButton.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        private const val TITLE = "TITLE"
        private const val BUTTON_LABEL = "BUTTON_LABEL"
        private const val MESSAGE = "MESSAGE"

        /**
         * The message may be null; the supporting label then shows empty.
         */
        fun newInstance(titleText: String, buttonLabel: String, message: String?) = OrderBottomSheet().apply {
            arguments = Bundle().apply {
                putString(TITLE, titleText)
                putString(BUTTON_LABEL, buttonLabel)
                putString(MESSAGE, message)
            }
        }
    }
}
