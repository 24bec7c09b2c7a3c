/*
 * Shows one text message row with the sender name, the body and the time. Only messages of type
 * TEXT show their body, with LinkHighlightMovementMethod attached to the body view. Every other
 * type shows a fixed notice instead. Colours are applied once from the design tokens when the
 * holder is built.
 */
package chat.ui2

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.chat.ui.ChatItem
import app.chat.ui.MessageType
import app.chat.ui.TextMessage
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.theme.ComponentStyle
import textutil.LinkHighlightMovementMethod

public class TextMessageViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {
     private val senderNameView: TextView = itemView.findViewById(IdRes.chat_message_text_view_sender_name)
     private val textView: TextView = itemView.findViewById(IdRes.chat_message_text_view)
     private val timeView: TextView = itemView.findViewById(IdRes.chat_message_text_view_time)

     /**
      * Runs after the three view properties are assigned, so applyDesignTokens can colour them.
      */
     init {
          val designTokens = DesignTokensProvider.designTokens()
          applyDesignTokens(designTokens)
     }

     override fun bindMessage(message: ChatItem) {
          // The cast throws for any other item class. The adapter falls back to this holder for
          // items that are neither images nor files.
          bindTextMessage(message as TextMessage)
     }

     @SuppressLint("SetTextI18n")
     public fun bindTextMessage(message: TextMessage) {
          senderNameView.text = message.displayName


          // A non-TEXT message does not attach the movement method here, so only the notice text
          // is set.
          when (message.type) {
               MessageType.TEXT -> {
                    textView.text = message.message
                    LinkHighlightMovementMethod.attachTo(1, textView)
               }
               else -> textView.text = "Message type not supported yet"
          }

          // The time is set for every message type, including the unsupported ones.
          timeView.text = message.time
     }

     /**
      * Applies the design tokens to the views.
      * @param designTokens The design tokens to apply
      */
     public fun applyDesignTokens(designTokens: ComponentStyle) {
          senderNameView.setTextColor(designTokens.colors.text.onBackground.shade1)
          timeView.setTextColor(designTokens.colors.text.onBackground.shade3)
          textView.setTextColor(designTokens.colors.text.onBackground.shade1)
     }
}
