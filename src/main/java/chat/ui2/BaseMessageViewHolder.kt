/*
 * Gives every chat row holder one public bind entry, which forwards the item to the subclass's own
 * bindMessage.
 */
package chat.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.ChatItem

public abstract class BaseMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

     abstract fun bindMessage(message: ChatItem)

     public fun bind(message: ChatItem) {
          bindMessage(message)
     }
}
