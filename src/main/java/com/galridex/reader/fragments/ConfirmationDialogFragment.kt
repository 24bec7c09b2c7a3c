/*
 * Shows a two-button confirmation dialog whose layout is inflated through a view binding. The
 * primary button asks the activity-scoped PollViewModel to close the poll and then dismisses the
 * dialog, while the secondary button only dismisses it.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.LeaveLlhlsMeetingConfirmationBinding
import app.viewmodel.PollViewModel

class ConfirmationDialogFragment : DialogFragment() {

    private lateinit var binding: LeaveLlhlsMeetingConfirmationBinding
    private lateinit var viewModel: PollViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the host activity, so the close request reaches any other
        // screen that gets PollViewModel from the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(PollViewModel::class.java)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LeaveLlhlsMeetingConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    /**
     * Runs from onViewCreated, after onCreateView has assigned binding, so the lateinit field is
     * set before the buttons are touched.
     */
    private fun bindListeners() {
        binding.btnPrimary.setOnClickListener { confirm() }
        binding.btnSecondary.setOnClickListener { cancel() }
    }

    private fun confirm() {
        viewModel.triggerPollClose()
        dismiss()
    }

    private fun cancel() {
        dismiss()
    }
}
