/*
 * Shows chat messages in a RecyclerView, each row with the sender name, the message text, a badge
 * beside admin names and a round avatar loaded through Glide. Every change builds a new list,
 * stores it in mMessages and submits it to an AsyncListDiffer. The differ compares the old and new
 * lists off the main thread and then updates only the rows that changed. Row count and binding
 * follow the differ, so they can trail mMessages until a diff finishes.
 */
package app.reader.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.galridex.reader.entities.ChatMessage
import com.galridex.reader.utility.ServerUrls
import resources.DrawableRes
import resources.IdRes
import resources.LayoutRes

/**
 * Item count and binding read the differ's current list, and mMessages must always hold the list
 * that was last given to the differ.
 */
class ChatMessageAdapter(private val context: Context, private var mMessages: ArrayList<ChatMessage>) : RecyclerView.Adapter<ChatMessageAdapter.ChatMessageViewHolder>() {

    private val requestManager: RequestManager? = Glide.with(context)
    private val diffCallback: DiffUtil.ItemCallback<ChatMessage> = ChatMessageDiffCallback()
    private val differ = AsyncListDiffer(this, diffCallback)

    init {
        // The caller's list itself becomes the differ's starting contents.
        differ.submitList(mMessages)
    }

    class ChatMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userNameView: TextView = itemView.findViewById(IdRes.user_name_textView)
        val messageView: TextView = itemView.findViewById(IdRes.chat_message_message)
        val avatarView: ImageView = itemView.findViewById(IdRes.item_profile_pic)
    }

    class ChatMessageDiffCallback : DiffUtil.ItemCallback<ChatMessage>() {
        /**
         * Two messages are treated as the same row when their uid values are equal, so a change to
         * such a message updates that row instead of removing one row and inserting another.
         */
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            return oldItem.uid.equals(newItem.uid)
        }

        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
            // Contents count as unchanged when both messages give identical toString text, so a
            // field that toString leaves out does not trigger a rebind.
            return oldItem.toString().equals(newItem.toString())
        }
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, pos: Int) {
        val message = differ.currentList[pos]
        holder.userNameView.text = message.uname
        holder.messageView.text = message.txt
        // Both branches set the end drawable because a recycled row may still carry the badge from
        // an admin message bound earlier.
        if (message.isIsadmin) {
            holder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_verified_account, 0)
        } else {
            holder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        if (requestManager != null) {
            // The avatar URL is the value returned for key BASE_URL, then profile/, the uid and
            // /thumb; a uid of 42 ends the URL in profile/42/thumb. A failed load shows the
            // default avatar drawable.
            requestManager.load(ServerUrls.instance.getServerUrl("BASE_URL") + "profile/" + message.uid + "/thumb")
                        .apply(RequestOptions.circleCropTransform())
                        .error(DrawableRes.avatar).transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.avatarView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.layout_chat_message_list_item, parent, false)
        return ChatMessageViewHolder(view)
    }

    /**
     * Returns the current list instance, not a copy; because every change swaps in a new list, a
     * reference taken earlier does not see later changes.
     */
    fun getMessages(): ArrayList<ChatMessage> {
        return mMessages
    }

    fun addMessage(message: ChatMessage, onShown: Runnable?) {
        // The first message goes through the differ with a fresh list. Later ones are appended to
        // a copy of the list, which also goes through the differ. The differ shows the list a
        // moment later; onShown runs then, when getItemCount counts the message.
        if (!mMessages.isEmpty()) {
            mMessages = ArrayList(mMessages)
            mMessages.add(message)
            differ.submitList(mMessages, onShown)
        } else {
            val chatMessages = ArrayList<ChatMessage>()
            chatMessages.add(message)
            mMessages = chatMessages
            differ.submitList(chatMessages, onShown)
        }
    }

    fun removeMessageAt(pos: Int) {
        // The copy is needed because the differ ignores a submit of the very list it already
        // holds, so removing in place would leave the screen unchanged. pos indexes mMessages, and
        // an index outside it throws.
        mMessages = ArrayList(mMessages)
        mMessages.removeAt(pos)
        differ.submitList(mMessages)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    // Appends the new messages to the current ones and hands the combined list to the differ.
    fun submitList(newMessages: List<ChatMessage>) {
        val chatMessages = ArrayList<ChatMessage>()
        chatMessages.addAll(mMessages)
        chatMessages.addAll(newMessages)
        mMessages = chatMessages
        differ.submitList(chatMessages)
    }
}
