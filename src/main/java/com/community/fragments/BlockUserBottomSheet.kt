/*
 * Shows a confirmation sheet for blocking or unblocking the member who wrote a given message.
 * newInstance packs the message and a mode flag into the fragment's arguments. onCreate reads them
 * back and takes the member's first name and external id, and onViewCreated sets the icon and
 * texts for the chosen mode. Tapping the action button calls CommunityRepository, shows a toast,
 * posts a BlockUnBlockUser event on the default EventBus carrying the message and the new block
 * state, then dismisses. Once the dialog is shown, its peek height is set from the measured
 * content container.
 */
package com.community.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.community.BlockUnBlockUser
import com.galridex.reader.community.MessageModel
import databinding.BlockedUsersBinding
import org.greenrobot.eventbus.EventBus
import ids.ViewIdsExtra
import app.network2.CommunityRepository
import app.resources2.DrawableRes
import app.resources2.LayoutIds
import app.resources2.StringIds
import app.resources2.StyleIds

class BlockUserBottomSheet : BottomSheetDialogFragment() {

    /**
     * newInstance stores this flag and isUnblockUser as opposites, so one mode is active. If
     * arguments are absent, both stay false, no mode text is set and the action button does
     * nothing.
     */
    private var isBlockUser: Boolean = false
    private var isUnblockUser: Boolean = false
    private var isFromComments: Boolean = false
    private var messageModel: MessageModel? = null
    private var userName: String? = null
    private var userId: String? = null
    lateinit var binding: BlockedUsersBinding

    companion object {
        fun newInstance(
            messageModel: MessageModel,
            isBlockUser: Boolean,
            isFromComments:Boolean
        ) = BlockUserBottomSheet().apply {
            arguments = Bundle().apply {
                putParcelable("message_modal", messageModel)
                putBoolean("is_block_user", isBlockUser)
                // Stored as the negation of isBlockUser, which keeps the two mode flags exclusive.
                putBoolean("is_unblock_user", !isBlockUser)
                putBoolean("is_from_comments",isFromComments)
            }
        }
    }

    override fun getTheme(): Int {
        return StyleIds.CustomBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Bundle.getBoolean gives false for a missing key.
            isBlockUser = arguments?.getBoolean("is_block_user") ?: false
            isUnblockUser = arguments?.getBoolean("is_unblock_user") ?: false
            isFromComments = arguments?.getBoolean("is_from_comments") ?: false
            messageModel = arguments?.getParcelable("message_modal")
            userName = messageModel?.member?.firstName
            // Name and id come from the message's member; if messageModel or its member is null,
            // both stay null.
            userId = messageModel?.member?.externalId
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog=super.onCreateDialog(savedInstanceState)
        // Sizing waits for the show event so the container's height comes from layout instead of
        // being read before the view is measured.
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
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutIds.fragment_block_user_bottom_sheet,
            container,
            false
        )
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isBlockUser) {
            binding.icon.setImageResource(DrawableRes.ic_block_new)
            binding.actionButton.text = getString(StringIds.yes_block_them)
            binding.messageText.text =
                getString(
                    StringIds.block_user_message, userName?.split(" ")
                        ?.get(0) ?: ""
                )
            // The title uses the full name, unlike the message and button texts.
            binding.titleText.text = getString(StringIds.block_user_, userName)
            binding.actionButton.text =
                getString(
                    StringIds.block_user_, userName?.split(" ")
                        ?.get(0) ?: ""
                )
        } else if (isUnblockUser) {
            binding.icon.setImageResource(DrawableRes.ic_unblock_new)
            binding.actionButton.text = getString(StringIds.yes_unblock_them)
            binding.messageText.text =
                getString(StringIds.unblock_user_message)
            binding.titleText.text = getString(StringIds.un_block_user_, userName)
            binding.actionButton.text =
                getString(
                    StringIds.un_block_user_, userName?.split(" ")
                        ?.get(0) ?: ""
                )
        }

        // Each branch sends the request, confirms with a toast, notifies EventBus subscribers and
        // closes the sheet, in that order.
        binding.actionButton.setOnClickListener {
            if (isBlockUser) {
                CommunityRepository.blockUser(userId!!)
                Toast.makeText(requireActivity(), getString(StringIds.blocked_success), Toast.LENGTH_LONG).show()

                val blockUser = BlockUnBlockUser()
                blockUser.messageModel = messageModel
                blockUser.isBlock = true
                // Subscribers receive the original message with isBlock = true, so they can tell
                // which author was affected.
                EventBus.getDefault().post(blockUser)
                dismiss()
            } else if (isUnblockUser) {
                CommunityRepository.unblockUser(userId!!)
                Toast.makeText(requireActivity(), getString(StringIds.unblocked_success), Toast.LENGTH_LONG).show()

                val unBlockUser = BlockUnBlockUser()
                unBlockUser.messageModel = messageModel
                unBlockUser.isBlock = false
                // isBlock = false marks the event as an unblock for the same subscribers.
                EventBus.getDefault().post(unBlockUser)
                dismiss()
            }
        }
    }

    // Opens the sheet tall enough to show the whole content.
    private fun adjustPeekHeight(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        // Finds the frame that the Material bottom sheet dialog wraps around the fragment's
        // content.
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(ViewIdsExtra.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // Setting peek height to the content's height makes the collapsed sheet show all of it.
        behavior.peekHeight = binding.container.height
    }
}
