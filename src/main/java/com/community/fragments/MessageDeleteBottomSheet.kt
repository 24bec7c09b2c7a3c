/*
 * Asks for confirmation before deleting one chat message. newInstance stores the message and its
 * channel in the arguments, and onCreate reads them back under the same keys. The delete button
 * sends the channel and message uuids through SocketManager.deleteMessage and then dismisses the
 * sheet. As in BlockUserBottomSheet, the peek height is set from the laid-out root layout once the
 * dialog is shown.
 */
package com.community.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.MessageModel
import app.databinding.DialogDeleteBinding
import ids.ViewIdsExtra
import app.resources2.LayoutIds
import app.resources2.StyleIds
import unnamed.SocketManager

class MessageDeleteBottomSheet : BottomSheetDialogFragment() {

    private var messageModel: MessageModel? = null
    private var channel: ChannelModel? = null
    lateinit var binding: DialogDeleteBinding

    companion object {

        fun newInstance(
            messageModel: MessageModel,
            channelModel: ChannelModel
        ) = MessageDeleteBottomSheet().apply {
            arguments = Bundle().apply {
                // These keys must match the ones read in onCreate, or the values come back null
                // there.
                putParcelable("message_modal", messageModel)
                putParcelable("CHANNEL", channelModel)
            }
        }
    }

    override fun getTheme(): Int {
        return StyleIds.CustomBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            messageModel = arguments?.getParcelable("message_modal")
            channel = arguments?.getParcelable("CHANNEL")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog=super.onCreateDialog(savedInstanceState)
        // Waiting for the show event lets rootLayout be measured before its height is used.
        dialog.setOnShowListener { dialogInterface ->
            adjustPeekHeight(dialogInterface)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater,
                LayoutIds.fragment_message_delete_bottom_sheet,
                container,
                false
            )
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.deleteButton.setOnClickListener {
            deleteMessage(it)
        }
    }

    // Opens the sheet tall enough to show the whole content.
    private fun adjustPeekHeight(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(ViewIdsExtra.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // Peek height matches the content's height so the whole dialog is visible when it opens.
        behavior.peekHeight = binding.rootLayout.height
    }

    private fun deleteMessage(view: View) {
        SocketManager.deleteMessage(
            channel?.uuid.toString(),
            messageModel?.uuid.toString()
        )

        // The sheet closes right after the call returns; the outcome of the delete is not checked
        // here.
        dialog?.dismiss()
    }
}
