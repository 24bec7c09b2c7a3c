/*
 * A bottom sheet in which the user picks reasons and reports either a message or its author. User
 * actions go to the view model as ChatRequest events, and results come back through renderState.
 * On view creation it reads the channel, entity, message and mode flags from the arguments that
 * newInstance builds, then requests the reason list for that mode. A Success that carries results
 * builds the reason adapter and expands the sheet. A Success with a true success flag and no
 * results is treated as the report outcome: it is tracked, confirmed with a toast, and the sheet
 * is dismissed.
 */
package com.community.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.chat.adapters.ReportReasonAdapter
import app.chat.EventTracker
import app.chat.getDisplayName
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MviBottomSheet
import app.chat.request.UgcResponseResult
import app.chat.showLongToast
import app.databinding.ReportBlockBinding
import app.resources2.ColorRes
import app.resources2.LayoutIds
import app.resources2.StyleIds
import app.viewids.ViewIdsExtra
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.ReportMessageOrUser

class ReportBlockBottomSheetFragment :
    MviBottomSheet<CommunityViewState, ChatRequest, CommunityViewModel>() {

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    lateinit var binding: ReportBlockBinding
    /**
     * Stays null until the reasons arrive, so an early submit falls through to the "select
     * reasons" toast.
     */
    private var adapter: ReportReasonAdapter? = null
    /**
     * Submit, the title and success handling check isReportMessage first, while the reason fetch
     * checks isReportUser first.
     */
    private var isReportMessage = false
    private var isReportUser = false
    private var channel: ChannelModel? = null
    private var entity: Entity? = null
    private var message: MessageModel? = null
    override val viewModel: CommunityViewModel by viewModels()

    override fun getTheme() = StyleIds.CustomBottomSheetDialog

    /**
     * Uses the laid-out root height as the peek height, so the collapsed sheet shows the content
     * at that height.
     */
    private fun onShowDialog(di: DialogInterface?) {
        val dialog: BottomSheetDialog = di as BottomSheetDialog
        val bottomSheet: FrameLayout =
            dialog.findViewById<View>(ViewIdsExtra.design_bottom_sheet) as FrameLayout
        val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> =
            BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.peekHeight = binding.rlRoot.height
    }

    private fun onSubmitClick(v: View) {
        // Submitting needs at least one selected reason; a null adapter or an empty selection both
        // show the toast instead.
        if (adapter?.selectedReasons?.isNotEmpty() == true) {
            binding.progressBar.visibility = View.VISIBLE

            if (isReportMessage) {
                val reportMessageOrUserOptions = ReportMessageOrUser(adapter?.selectedReasons)
                viewModel.onViewEvent(
                    ChatRequest.ReportMessage(
                        entity?.externalId,
                        channel?.uuid,
                        message?.uuid,
                        reportMessageOrUserOptions
                    )
                )
            } else if (isReportUser) {
                val reportMessageOrUserOptions = ReportMessageOrUser(adapter?.selectedReasons)
                // The reported user is the message's author; it is null when the message or its
                // member is missing.
                reportMessageOrUserOptions.userUuid = message?.member?.uuid
                viewModel.onViewEvent(
                    ChatRequest.ReportUser(
                        entity?.externalId,
                        channel?.uuid,
                        reportMessageOrUserOptions
                    )
                )
            }
        } else {
            showLongToast(requireActivity(), "Please select reasons")
        }
    }

    override fun renderState(viewState: CommunityViewState) {
        // Loading is ignored because the progress bar is already visible from view creation or
        // from submit.
        when (val ugcResponseResult = viewState.ugcResponseResult) {
            is UgcResponseResult.Loading -> {
            }

            is UgcResponseResult.Success -> {
                binding.progressBar.visibility = View.GONE
                // The same Success type carries both the reason list and the report result. Having
                // results marks it as the reason list.
                if (ugcResponseResult.model != null) {
                    val results = ugcResponseResult.model?.results
                    if (results != null) {
                        adapter = ReportReasonAdapter(
                            this,
                            results
                        )
                        binding.rvReportBlock.adapter = adapter
                        // This local cast shadows the fragment's dialog property. It expands the
                        // sheet once the list is filled so the reasons are visible without
                        // dragging.
                        val dialog: BottomSheetDialog = dialog as BottomSheetDialog
                        val bottomSheet: FrameLayout =
                            dialog.findViewById<View>(ViewIdsExtra.design_bottom_sheet) as FrameLayout
                        val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> =
                            BottomSheetBehavior.from(bottomSheet)
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } else if (ugcResponseResult.model?.success == true) {
                        if (isReportMessage) {
                            // The selected reasons are sent as their list toString form.
                            EventTracker.sendMessageFieldEvent(
                                message?.uuid,
                                adapter?.selectedReasons.toString()
                            )
                            showLongToast(requireActivity(), "Message reported successfully")
                            dismiss()
                        } else if (isReportUser) {
                            EventTracker.sendChannelEvent(
                                message?.uuid,
                                adapter?.selectedReasons.toString(),
                                message?.member?.uuid,
                                getDisplayName(message?.member)
                            )
                            showLongToast(requireActivity(), "User reported successfully")
                            dismiss()
                        }
                    }
                }
            }

            is UgcResponseResult.Error -> {
                binding.progressBar.visibility = View.GONE
                // The sheet is only dismissed when the error carries a non-empty message;
                // otherwise the progress bar is hidden and the sheet stays open for another try.
                if (ugcResponseResult.errorInfo?.errorBody?.error?.isNotEmpty() == true) {
                    showLongToast(
                        requireActivity(),
                        ugcResponseResult.errorInfo?.errorBody?.error!!
                    )
                    dismiss()
                }
            }

            else -> {}
        }
    }

    /**
     * Public so code outside the fragment can toggle the button; the tint switches between the
     * primary and the disabled color to match the enabled state.
     */
    fun setSubmitEnabled(isEnabled: Boolean) {
        binding.btnSubmit.isEnabled = isEnabled
        if (isEnabled) {
            binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(
                requireActivity(),
                ColorRes.colorPrimary
            )
        } else {
            binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(
                requireActivity(), ColorRes.colorDisabled
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs once the dialog is shown, when the sheet's container view can be found
        // and measured.
        dialog.setOnShowListener { di -> onShowDialog(di) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes attachToParent as false because the dialog fragment attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutIds.fragment_report_and_block,
            container,
            false
        )
        // Called after binding is set; its return value is discarded in favour of the bound root.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown until the reason list or an error arrives in renderState.
        binding.progressBar.visibility = View.VISIBLE

        channel = arguments?.getParcelable("CHANNEL")
        entity = arguments?.getParcelable("ENTITY")
        message = arguments?.getParcelable("MESSAGE")
        // getBoolean already returns false for a missing key; the elvis only covers a null
        // arguments bundle.
        isReportMessage = arguments?.getBoolean("IS_REPORT_MESSAGE")
            ?: false
        isReportUser = arguments?.getBoolean("IS_REPORT_USER")
            ?: false

        // The reason type sent is "user" for user reports; every other case, including message
        // reports, requests "message".
        if (isReportUser) {
            viewModel.onViewEvent(ChatRequest.FetchUGCReasons("user"))
        } else {
            viewModel.onViewEvent(ChatRequest.FetchUGCReasons("message"))
        }

        if (isReportMessage) {
            binding.btnSubmit.text = "Report message"
            binding.txtTitle.text = "Report this message"
        } else if (isReportUser) {
            var memberName = "member"
            if (message?.member != null) {
                // Uses the first word of the display name, e.g. "Sam Park" becomes "Sam"; without
                // a member the fallback "member" is used.
                memberName = getDisplayName(message?.member!!).split(" ")[0]
            }
            binding.txtTitle.text = "Report $memberName"
            binding.btnSubmit.text = "Report $memberName"
        }
        binding.btnSubmit.setOnClickListener { v -> onSubmitClick(v) }
    }

    companion object {
        /**
         * Nullable flags are stored as false, so at least one must be passed as true for submit to
         * send a request.
         */
        fun newInstance(
            entity: Entity?,
            channelModel: ChannelModel?,
            messageModel: MessageModel?,
            isReportMessage: Boolean?,
            isReportUser: Boolean?
        ): ReportBlockBottomSheetFragment {
            val reportBlockBottomSheet = ReportBlockBottomSheetFragment()
            val bundle = Bundle()
            bundle.putParcelable("ENTITY", entity)
            bundle.putParcelable("CHANNEL", channelModel)
            bundle.putParcelable("MESSAGE", messageModel)
            bundle.putBoolean("IS_REPORT_MESSAGE", isReportMessage ?: false)
            bundle.putBoolean("IS_REPORT_USER", isReportUser ?: false)
            reportBlockBottomSheet.arguments = bundle
            return reportBlockBottomSheet
        }
    }


}
