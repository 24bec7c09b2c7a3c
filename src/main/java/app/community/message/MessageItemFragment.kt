/*
 * Draws one message, taken from the fragment arguments, as a standalone item inside
 * MessageFragment. It borrows the parent's messagesAdapter to prepare the model and render its
 * text. It then fills in the sender name, avatar, relative time, reactions and attachments. The
 * caption, reply card and content frame are always hidden.
 */
package app.community.message

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.chat.CommunityUtils
import app.chat.ImagePicker
import app.databinding.MessageItemBinding
import app.resources2.LayoutIds
import com.galridex.reader.community.Assets
import com.galridex.reader.community.MessageModel
import app.chat.adapters.FreeSessionAdapter

class MessageItemFragment : Fragment() {
    companion object {
        fun newInstance(latestMessage: MessageModel?) : MessageItemFragment {
            val messageItemFragment = MessageItemFragment()
            val args = Bundle()
            args.putParcelable("MESSAGE", latestMessage)
            messageItemFragment.arguments = args
            return messageItemFragment
        }
    }

    lateinit var binding: MessageItemBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.item_message, container, false)


        // The result of the base call is ignored; the binding root is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when the fragment was built with a null message; no message is then prepared.
        val model = arguments?.getParcelable<MessageModel>("MESSAGE")
        val fragment = parentFragment as MessageFragment

        val messagesViewModel = fragment.messagesAdapter

        // A prepared message exists only when both the parent's adapter and the argument model are
        // present; in every other case the fields below get null values.
        val latestMessage = if (messagesViewModel != null && model != null)
            messagesViewModel.prepareMessage(model)
        else
            null

        // Educators get their name padded with a space on each side and a yellow background;
        // everyone else, including a missing message, gets the plain name on a transparent
        // background.
        if (latestMessage?.member?.isEducator == 1) {
            binding.emojiText.text = " ${latestMessage.member?.let { CommunityUtils.getDisplayName(it) }} "
            binding.emojiText.setBackgroundColor(Color.parseColor("#F8D372"))
        } else {
            binding.emojiText.text = latestMessage?.member?.let { CommunityUtils.getDisplayName(it) }
            binding.emojiText.setBackgroundColor(Color.TRANSPARENT)
        }

        if (messagesViewModel != null) {
            // With no prepared message, null is passed along, and the adapter decides what the
            // text view shows.
            messagesViewModel.renderMessageText(activity as AppCompatActivity, latestMessage, binding.txtMessage)
        }

        ImagePicker.loadImage(
                binding.sendIcon,
                latestMessage?.member?.avatar,
                binding.labelText,
                CommunityUtils.getDisplayName(latestMessage?.member),
                latestMessage?.member?.uuid
        )

        // The time text is null when there is no creation time.
        binding.noteText.text = latestMessage?.createdAt?.let { CommunityUtils.getRelativeTime(it) }

        // Reactions and attachments are only handled when a message exists; otherwise their views
        // keep their layout defaults.
        latestMessage?.let {
            binding.flowReactions.visibility = View.VISIBLE

            fragment.refreshReactions(it, binding.flowReactions)

            val assets = it.metadata?.assets
            if (assets.isNullOrEmpty()) {
                binding.attachmentList.visibility = View.GONE
            } else {
                binding.attachmentList.visibility = View.VISIBLE
                // The cast requires the metadata's asset list to be an ArrayList at run time.
                binding.attachmentList.adapter = FreeSessionAdapter(
                    requireActivity() as AppCompatActivity,
                    fragment,
                    it,
                    it.metadata?.assets as ArrayList<Assets>
                )
            }
        }


        // These three views are hidden in every case, so this item shows only the header, text,
        // reactions and attachments.
        binding.captionText.visibility = View.GONE

        binding.replyCard.visibility = View.GONE
        binding.contentFrame.visibility = View.GONE
    }
}
