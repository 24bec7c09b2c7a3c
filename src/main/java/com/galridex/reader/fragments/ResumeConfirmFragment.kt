/*
 * Shows a message from its arguments with two buttons whose actions the host supplies through
 * setters after newInstance. Those actions sit in fields, not arguments, so they are lost if the
 * system recreates the sheet, and each button then just dismisses.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resources.IdRes
import resources.LayoutRes

/**
 * Bottom sheet that asks whether to leave a screen (e.g. a payment in progress): "Resume" keeps
 * the user there, "Yes" confirms leaving. The host sets what each choice does.
 */
class ResumeConfirmFragment : BottomSheetDialogFragment() {

    private var onResume: (() -> Any?)? = null
    private var onYes: (() -> Any?)? = null

    fun setOnResumeListener(listener: () -> Any?) {
        onResume = listener
    }

    fun setOnYesListener(listener: () -> Any?) {
        onYes = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(LayoutRes.fragment_resume_confirm, container, false)
        // A missing or null message leaves the text empty.
        root.findViewById<TextView>(IdRes.resume_confirm_message).text = arguments?.getString(ARG_MESSAGE)
        // When an action is set it runs instead of dismissing, so the action itself must close the
        // sheet if needed; its return value is ignored.
        root.findViewById<Button>(IdRes.resume_confirm_resume).setOnClickListener { onResume.let { if (it != null) it() else dismiss() } }
        root.findViewById<Button>(IdRes.resume_confirm_yes).setOnClickListener { onYes.let { if (it != null) it() else dismiss() } }
        return root
    }

    companion object {
        private const val ARG_MESSAGE = "MESSAGE"

        fun newInstance(message: String?): ResumeConfirmFragment =
            ResumeConfirmFragment().apply {
                arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
            }
    }
}
