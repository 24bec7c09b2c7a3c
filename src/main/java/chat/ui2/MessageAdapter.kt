/*
 * Feeds chat items into a RecyclerView. It maps each item's class to a view type and builds the
 * matching holder from its row layout, passing in the click callbacks. Every holder is bound
 * through the common bind. Submitted lists are diffed with ChatDiffCallback.
 */
package chat.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.chat.ui.ChatItem
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.resources.LayoutRes

public class MessageAdapter(
     private val onImageClick: (imageLink: String) -> Unit,
     private val onDownloadFileClick: (fileName: String?, fileLink: String) -> Unit
) : ListAdapter<ChatItem, BaseMessageViewHolder>(ChatDiffCallback()) {

     override fun getItemViewType(position: Int): Int {
          // Any item that is neither an image nor a file, TextMessage included, falls back to the
          // text type.
          return when (getItem(position)) {
               is ImageChatItem -> VIEW_TYPE_IMAGE
               is FileChatItem -> VIEW_TYPE_FILE
               else -> VIEW_TYPE_MESSAGE
          }
     }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMessageViewHolder {
          val inflater = LayoutInflater.from(parent.context)
          // An unknown view type also produces a text holder, matching the fallback in
          // getItemViewType.
          return when (viewType) {
               VIEW_TYPE_IMAGE -> ImageMessageViewHolder(
                    inflater.inflate(LayoutRes.list_item_chat_image_message, parent, false),
                    onImageClick,
               )
               VIEW_TYPE_FILE ->
                    FileMessageViewHolder(
                         inflater.inflate(LayoutRes.list_item_chat_file_message, parent, false),
                         onDownloadFileClick
                    )
               else -> TextMessageViewHolder(
                    inflater.inflate(LayoutRes.list_item_chat_text_message, parent, false)
               )
          }
     }

     override fun onBindViewHolder(holder: BaseMessageViewHolder, position: Int) {
          holder.bindItem(position)
     }

     /**
      * As an extension, this function can call both the adapter's getItem and the holder's bind
      * without qualification.
      */
     private fun BaseMessageViewHolder.bindItem(position: Int) {
          val item = getItem(position)
          bind(item)
     }

     private companion object {
          /**
           * These values only need to be distinct, because getItemViewType and onCreateViewHolder
           * compare against them.
           */
          const val VIEW_TYPE_MESSAGE = 1
          const val VIEW_TYPE_IMAGE = 2
          const val VIEW_TYPE_FILE = 3
     }
}
