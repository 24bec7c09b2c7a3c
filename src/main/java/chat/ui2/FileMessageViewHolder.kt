/*
 * Shows one file attachment row with the sender, the time, the file name, and a details line made
 * of the upper-cased extension and a short size. Its download button passes the item's name and
 * link to the callback supplied by the adapter. Colours come from the design tokens once, when the
 * holder is built. Binding only sets texts and the click listener, so rebinding a recycled holder
 * replaces the previous item's listener.
 */
package chat.ui2

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.util.StateSet
import android.view.View
import android.widget.TextView
import app.chat.ui.ChatItem
import app.chat.ui.FileChatItem
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.theme.ComponentStyle
import app.theme.ThemeColors
import dyte.io.uikit.view.DyteImageButton
import android.text.format.Formatter

public class FileMessageViewHolder(
     itemView: View,
     private val onDownloadFileClick: (fileName: String?, fileLink: String) -> Unit
) : BaseMessageViewHolder(itemView) {

     /**
      * Views are looked up once per holder. Each id must exist in the inflated row, because a
      * missing view fails the non-null property's check during construction.
      */
     private val senderNameView: TextView = itemView.findViewById(IdRes.dytelabelatom_chat_file_message_sender_name)
     private val timeView: TextView = itemView.findViewById(IdRes.dytelabelatom_chat_file_message_time)
     private val fileNameView: TextView = itemView.findViewById(IdRes.dytelabelatom_chat_file_message_file_name)
     private val fileDetailsView: TextView = itemView.findViewById(IdRes.dytelabelatom_chat_file_message_file_details)
     private val downloadButton: DyteImageButton = itemView.findViewById(IdRes.dyteimagebutton_chat_file_message_download)
     private val fileDetailsContainer: View = itemView.findViewById(IdRes.constraintlayout_chat_file_message_file_details)

     init {
          // This block sits after the view properties, so the views are already assigned when the
          // colours are applied.
          applyDesignTokens(DesignTokensProvider.designTokens())
     }

     private fun onDownloadClick(message: FileChatItem, v: View) {
          // The name may be null and is passed through unchanged, so the callback decides how to
          // name the file.
          onDownloadFileClick(message.name, message.link)
     }

     override fun bindMessage(message: ChatItem) {
          // The cast throws if a non-file item arrives. The adapter creates this holder only for
          // FileChatItem.
          bindFileMessage(message as FileChatItem)
     }

     @SuppressLint("SetTextI18n")
     public fun bindFileMessage(message: FileChatItem) {
          senderNameView.text = message.displayName
          timeView.text = message.time
          fileNameView.text = message.name

          // For example, "report.pdf" gives "PDF". A name without a dot gives an empty extension,
          // so the line starts with " | ".
          val fileExtension = extractFileExtension(message).uppercase()
          // The byte count is formatted as a short size string for the holder's context.
          fileDetailsView.text = "$fileExtension | ${Formatter.formatShortFileSize(itemView.context, message.fileSize)}"

          // The listener captures this bound message, so a tap always reports the item shown at
          // the moment of the last bind.
          downloadButton.setOnClickListener { view -> onDownloadClick(message, view) }
     }

     /**
      * Applies the design tokens to the views.
      * @param designTokens The design tokens to apply
      */
     private fun applyDesignTokens(designTokens: ComponentStyle) {
          senderNameView.setTextColor(designTokens.colors.text.onBackground.shade1)
          timeView.setTextColor(designTokens.colors.text.onBackground.shade3)
          fileNameView.setTextColor(designTokens.colors.text.onBackground.shade1)
          fileDetailsView.setTextColor(designTokens.colors.text.onBackground.shade3)

          fileDetailsContainer.backgroundTintList =
               ColorStateList.valueOf(designTokens.colors.outline)
          downloadButton.applyDesignTokens(
               designTokens,
          )
          // The tint is built from tokens fetched again from the provider, not from the
          // designTokens argument.
          downloadButton.backgroundTintList =
               createButtonTint(DesignTokensProvider.designTokens().colors)
          downloadButton.imageTintList =
               ColorStateList.valueOf(designTokens.colors.text.onBackground.shade1)
     }

     companion object {
          private fun createButtonTint(colors: ThemeColors): ColorStateList {
               // State lists are matched in order. A pressed button uses the outline colour, and
               // the wildcard gives every other state shade1.
               val states = arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    StateSet.WILD_CARD
               )
               val colorsInt = intArrayOf(
                    colors.outline,
                    colors.text.onBackground.shade1
               )
               return ColorStateList(states, colorsInt)
          }

          private fun extractFileExtension(message: FileChatItem): String {
               // For example, "photo.final.png?x=1" yields "png", which bindFileMessage then
               // upper-cases.
               return message.name
                    .substringAfterLast('.', "") // Extract the portion after the last dot (.)
                    .substringBefore('?') // Remove query parameters or anything after ?
          }
     }
}
