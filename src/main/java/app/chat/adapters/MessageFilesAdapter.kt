package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.FileDownloadHelper
import app.chat.ImagePicker
import app.community.message.MessageFragment
import app.databinding.ImageAttachmentSmallBinding
import com.galridex.reader.community.Assets
import com.galridex.reader.community.MessageModel

/**
 * Shows at most four of a message's attachments. The fourth tile carries an overlay with the count
 * of the rest.
 */
class MessageFilesAdapter(
    private val activity: AppCompatActivity,
    private val session: MessageFragment?,
    private val messageModel: MessageModel,
    private val filesList: ArrayList<Assets>
) : RecyclerView.Adapter<MessageFilesAdapter.FileViewHolder>() {
  private val tag = "FreeSessionAdapter"
  class FileViewHolder(val binding: ImageAttachmentSmallBinding) :
      RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
  ): FileViewHolder {
    val binding = ImageAttachmentSmallBinding.inflate(
        LayoutInflater.from(activity),
        parent, false
    )
    return FileViewHolder(binding)
  }
  /**
   * For example, 7 files give 4 tiles and 2 files give 2.
   */
  override fun getItemCount(): Int = if (filesList.size <= 4) filesList.size else 4

  override fun onBindViewHolder(
      holder: FileViewHolder,
      position: Int
  ) {
    bindFile(holder, position)
  }

  fun bindFile(
      holder: FileViewHolder,
      position: Int
  ) {
    val item = filesList[position]
    holder.binding.ivImage.visibility = View.VISIBLE
    ImagePicker.instance.loadImage(holder.binding.ivImage, item.url)

    // With 7 files, position 3 shows "+3" over the dark view. Other tiles hide both views, because
    // holders are reused.
    if (position == 3 && filesList.size > 4) {
      holder.binding.txtCount.visibility = View.VISIBLE
      holder.binding.txtCount.text = "+" + (filesList.size - 4)
      holder.binding.viewBlack.visibility = View.VISIBLE
    } else {
      holder.binding.viewBlack.visibility = View.GONE
      holder.binding.txtCount.visibility = View.GONE
    }
    holder.itemView.setOnClickListener { onFileClick(item, it) }
  }

  private fun onFileClick(
      it: Assets,
      view: View
  ) {
    openFile(activity, session, it)
  }

  private fun openFile(
      activity: AppCompatActivity,
      session: MessageFragment?,
      item: Assets
  ) {
    // With no session, tapping a tile does nothing.
    session?.let {
      FileDownloadHelper.openFile(
          activity, it, item, messageModel,
          filesList, "message", it.getThreadRootMessage()
      )
    }
  }
}
