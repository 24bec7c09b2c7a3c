package chat.ui2

import androidx.recyclerview.widget.DiffUtil
import app.chat.ui.ChatItem
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.chat.ui.TextMessage

/**
 * Any two items of the same type count as the same item, so a change of content is shown as an
 * update of that row, not a move.
 */
internal class ChatDiffCallback : DiffUtil.ItemCallback<ChatItem>() {
     override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
          return when {
               oldItem is TextMessage && newItem is TextMessage -> true
               oldItem is ImageChatItem && newItem is ImageChatItem -> true
               oldItem is FileChatItem && newItem is FileChatItem -> true
               else -> false
          }
     }

     /**
      * Text messages compare their text, sender name and time; for images and files only the link
      * is compared, so a change to their sender name or time alone is not redrawn.
      */
     override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
          return when {
               oldItem is TextMessage && newItem is TextMessage ->
                    oldItem.message == newItem.message && oldItem.displayName == newItem.displayName &&
                         oldItem.time == newItem.time
               oldItem is ImageChatItem && newItem is ImageChatItem ->
                    oldItem.link == newItem.link
               oldItem is FileChatItem && newItem is FileChatItem ->
                    oldItem.link == newItem.link
               else -> false
          }
     }
}
