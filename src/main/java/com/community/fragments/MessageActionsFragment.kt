/*
 * Builds the long-press action sheet for one message and wires each row to a follow-up. The
 * message and an optional tab mode arrive as parcelables in the arguments, while the listener and
 * the unread callback live only in fields set before showing. On view creation it sets row
 * visibility from ownership, mode, thread mode, replies and reactions. Most rows then call back,
 * open another bottom sheet on the parent fragment manager, or copy text, and dismiss. Marking
 * unread is the only row that calls CommunityRepository itself, and its answer reaches the caller
 * through the stored callback.
 */
package com.community.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.chat.ChannelTab
import app.chat.ChatSdkConfig
import app.chat.CommunityUtils
import app.community.message.MessageFragment
import app.community.message.ReactionsDialogFragment
import app.databinding.FragmentMessageActionsBinding
import app.network2.CommunityRepository
import app.resources2.LayoutIds
import app.resources2.StyleIds
import com.galridex.reader.community.MarkUnread
import com.galridex.reader.community.MessageModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The sheet a long press on a message opens (from MessageAdapter): react, mark unread, view it in
 * its channel (from mentions and search), reply in its thread, bookmark or unbookmark it, copy its
 * text, see its reactions, delete it (one's own), report its author or it, block its
 * author. Bookmarking and reacting are handed back to the adapter through [ActionListener]; a
 * changed unread state through the callback set with [setOnMarkUnreadCallBack].
 */
class MessageActionsFragment : BottomSheetDialogFragment() {

    /**
     * onBookmarkChanged receives the wanted bookmark state, not the message. onMessageChanged is
     * called with true when the edit row is tapped.
     */
    interface ActionListener {
        fun onBookmarkChanged(message: Boolean)
        fun onMessageChanged(message: Boolean)
    }

    companion object {
        fun newInstance(message: MessageModel, listener: ActionListener, mode: ChannelTab?) =
            MessageActionsFragment().apply {
                // The listener is kept in a field, not the arguments, so a sheet the system
                // recreates has none and its ?. calls do nothing.
                this.listener = listener
                arguments = Bundle().apply {
                    putParcelable("MESSAGE", message)
                    putParcelable("MODE", mode)
                }
            }
    }

    private lateinit var binding: FragmentMessageActionsBinding
    private var listener: ActionListener? = null
    /**
     * Receives the server's MarkUnread on success and null on failure.
     */
    private var markUnreadCallback: ((MarkUnread?) -> Unit)? = null

    fun setOnMarkUnreadCallBack(callback: (MarkUnread?) -> Unit) {
        markUnreadCallback = callback
    }

    override fun getTheme(): Int = StyleIds.CustomBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragment_message_actions, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a message argument the sheet dismisses itself and sets nothing up.
        val message: MessageModel = arguments?.getParcelable("MESSAGE") ?: return dismiss()
        val mode: ChannelTab? = arguments?.getParcelable("MODE")
        // Ownership needs a non-null member externalId equal to the device token, so a message
        // with no member counts as someone else's.
        val own = message.member?.externalId != null && message.member.externalId == ChatSdkConfig.deviceToken
        val messageFragment = parentFragment as? MessageFragment
        // The message's own channel comes first and the parent fragment's is the fallback; both
        // may be null.
        val channel = message.channel ?: messageFragment?.channel

        binding.rvRecentReacitons.visibility = View.GONE
        binding.edtChat.setOnClickListener {
            listener?.onMessageChanged(true)
            dismiss()
        }
        // View in channel only appears when a tab mode was passed.
        binding.txtViewInChannel.visibility = if (mode == null) View.GONE else View.VISIBLE
        binding.txtMarkUnread.setOnClickListener { markUnread(message) }
        binding.llReplyInThread.visibility = if (messageFragment?.isThreadMode == true) View.GONE else View.VISIBLE
        // The label only shows that replies are off; the reply row itself stays tappable.
        binding.txtDisabledLabel.visibility = if (message.allowReplies) View.GONE else View.VISIBLE
        binding.txtReplyInThread.setOnClickListener {
            messageFragment?.setThread(message, "message_actions")
            dismiss()
        }
        binding.txtBookmark.setOnClickListener {
            // A null bookmark flag counts as not bookmarked, so tapping asks to bookmark.
            listener?.onBookmarkChanged(message.isBookMarked != true)
            dismiss()
        }
        binding.txtCopyText.setOnClickListener {
            // A text that decodes to null copies an empty string.
            copy(CommunityUtils.decodeText(message.message) ?: "")
            dismiss()
        }
        // The message's web address isn't known to the app
        binding.txtCopyLinkToMsg.visibility = View.GONE
        binding.txtSeeReactions.visibility = if (message.reactions.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.txtSeeReactions.setOnClickListener {
            ReactionsDialogFragment.newInstance(message).show(parentFragmentManager, "reactions")
            dismiss()
        }
        // Delete requires an own message and a known channel. Because the row is hidden otherwise,
        // channel!! below holds whenever it is tapped.
        binding.txtMsgDelete.visibility = if (own && channel != null) View.VISIBLE else View.GONE
        binding.txtMsgDelete.setOnClickListener {
            MessageDeleteBottomSheet.newInstance(message, channel!!).show(parentFragmentManager, "delete")
            dismiss()
        }
        // Report and block rows are offered only for other people's messages.
        for (v in listOf(binding.txtReportUser, binding.txtReportMessage, binding.txtBlockUser)) v.visibility = if (own) View.GONE else View.VISIBLE
        binding.txtReportUser.setOnClickListener {
            // The last two flags differ per row: false, true when reporting the user and true,
            // false when reporting the message.
            ReportBlockBottomSheetFragment.newInstance(messageFragment?.entity ?: message.entity, channel, message, false, true)
                .show(parentFragmentManager, "report")
            dismiss()
        }
        binding.txtReportMessage.setOnClickListener {
            ReportBlockBottomSheetFragment.newInstance(messageFragment?.entity ?: message.entity, channel, message, true, false)
                .show(parentFragmentManager, "report")
            dismiss()
        }
        binding.txtBlockUser.setOnClickListener {
            BlockUserBottomSheet.newInstance(message, true, false).show(parentFragmentManager, "block")
            dismiss()
        }
    }

    private fun markUnread(message: MessageModel) {
        // The entity id falls back from the message's entity to the current community entity's
        // uuid, then to its externalId.
        val entityId = message.entity?.externalId ?: CommunityUtils.entity?.uuid ?: CommunityUtils.entity?.externalId
        val channelId = message.channel?.uuid ?: (parentFragment as? MessageFragment)?.channel?.uuid
        val uuid = message.uuid
        // If any id is missing, nothing is sent and the sheet stays open.
        if (entityId == null || channelId == null || uuid == null) return
        // The callback is read now so the reply, which arrives after dismiss, still reaches it. A
        // null isUnread is treated as read, so the request then asks for unread.
        val callback = markUnreadCallback
        CommunityRepository.markMessageAsUnread2(entityId, channelId, uuid, MarkUnread(isUnread = (message.isUnread ?: false).not()),
            object : CommunityRepository.MarkUnreadListener {
                override fun onSuccess(markUnread: MarkUnread) {
                    callback?.invoke(markUnread)
                }

                override fun onFailure() {
                    callback?.invoke(null)
                }
            })
        dismiss()
    }

    private fun copy(text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
    }
}
