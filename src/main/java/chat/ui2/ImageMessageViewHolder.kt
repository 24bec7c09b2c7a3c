/*
 * Shows one image message row with the sender name and time as text. The image is loaded from its
 * link through Coil's shared image loader. A tap on the image passes the link to the callback
 * supplied by the adapter. Text colours are set once from the design tokens when the holder is
 * built.
 */
package chat.ui2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.ui.ChatItem
import app.chat.ui.ImageChatItem
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.theme.ComponentStyle
import coil.Coil
import coil.request.ImageRequest

public class ImageMessageViewHolder(
     itemView: View,
     private val onImageClick: (imageUrl: String) -> Unit
) : BaseMessageViewHolder(itemView) {
     private val senderNameView: TextView = itemView.findViewById(IdRes.chat_image_message_text_view_sender_name)
     private val imageView: ImageView = itemView.findViewById(IdRes.chat_image_message_image_view)
     private val timeView: TextView = itemView.findViewById(IdRes.chat_image_message_text_view_time)

     /**
      * Runs after the view properties above, so the views exist when they are coloured.
      */
     init {
          val designTokens = DesignTokensProvider.designTokens()
          applyDesignTokens(designTokens)
     }

     private fun onImageTapped(message: ImageChatItem, v: View) {
          onImageClick(message.link)
     }

     override fun bindMessage(message: ChatItem) {
          // The cast throws for any item that is not an ImageChatItem. The adapter routes only
          // image items to this holder.
          bindImageMessage(message as ImageChatItem)
     }

     public fun bindImageMessage(message: ImageChatItem) {
          senderNameView.text = message.displayName
          // The request is enqueued rather than executed, so the bitmap is set on imageView later,
          // once Coil finishes loading.
          Coil.imageLoader(imageView.context)
               .enqueue(
                    ImageRequest.Builder(imageView.context)
                         .data(message.link)
                         .target(imageView).build()
               )
          timeView.text = message.time

          // The listener captures this bound message, so the callback gets the link of the item
          // from the latest bind.
          imageView.setOnClickListener { v -> onImageTapped(message, v) }
     }

     /**
      * Applies the design tokens to the views.
      * @param designTokens The design tokens to apply
      */
     public fun applyDesignTokens(designTokens: ComponentStyle) {
          senderNameView.setTextColor(designTokens.colors.text.onBackground.shade1)
          timeView.setTextColor(designTokens.colors.text.onBackground.shade3)
     }
}
