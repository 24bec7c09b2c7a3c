/*
 * Shows the attachments of one chat message in a RecyclerView, one FileMessageBinding row per
 * entry of filesList. bindItem picks the image, video or generic file card from the attachment
 * type, fills in the size and wires the row's click listeners. The listeners call private
 * companion handlers, which route back into openAttachment or into messageFragment. openAttachment
 * passes the tapped file, the whole list and the parent messageModel to
 * FileDownloadHelper.openFile. Actions that need the fragment (file card, reply and audio) do
 * nothing when messageFragment is null.
 */
package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.FileDownloadHelper
import app.chat.ImagePicker
import app.community.message.MessageFragment
import app.databinding.FileMessageBinding
import com.galridex.reader.community.Assets
import com.galridex.reader.community.MessageModel

class FreeSessionAdapter(
    private val activity: AppCompatActivity,
    private val messageFragment: MessageFragment?,
    private val messageModel: MessageModel,
    private val filesList: ArrayList<Assets>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "FreeSessionAdapter"
    private var selectedPosition = -1

    /**
     * Image types get the image card loaded from url, and video types get the thumbnail plus a
     * duration label. Any other type falls to the generic card, which shows the title and an icon
     * chosen from the type string. Holders are recycled, so each branch sets the visibility of the
     * cards it uses on every bind.
     */
    fun bindItem(holder: AttachmentViewHolder, position: Int) {
        val model = filesList[position]
        if (FileDownloadHelper.isImage(model.type)) {
            holder.binding.cardImage.visibility = View.VISIBLE
            holder.binding.cardOtherAttachments.visibility = View.GONE
            holder.binding.cardVideo.visibility = View.GONE
            holder.binding.cardAudio.visibility = View.GONE
            ImagePicker.instance.loadImage(holder.binding.ivImage, model.url)
        } else if (FileDownloadHelper.isVideo(model.type)) {
            holder.binding.cardImage.visibility = View.GONE
            holder.binding.cardOtherAttachments.visibility = View.GONE
            holder.binding.cardAudio.visibility = View.GONE
            holder.binding.cardVideo.visibility = View.VISIBLE
            ImagePicker.instance.loadImage(holder.binding.ivThumbnail, model.thumbnail)
            // A missing duration counts as zero, so formatTime(0) is shown. The Long is narrowed
            // to Int before formatting.
            holder.binding.txtDuration.setText(CommunityUtils.formatTime((model.duration ?: 0L).toInt()))
        } else {
            holder.binding.cardImage.visibility = View.GONE
            holder.binding.cardOtherAttachments.visibility = View.VISIBLE
            holder.binding.cardVideo.visibility = View.GONE
            holder.binding.txtFileName.setText(model.title)
            holder.binding.ivFileIcon.setImageResource(
                FileDownloadHelper.getIconForExtension(
                    model.type
                )
            )
        }

        // Set file size if available
        val sizeStr = model.size
        // The size arrives as text and must hold a whole number of bytes. Text that is not
        // numeric, such as "2 MB", makes toLong throw. An empty or null size hides the label.
        if (!sizeStr.isNullOrEmpty()) {
            val sizeBytes = sizeStr.toLong()
            holder.binding.txtFileSize.visibility = View.VISIBLE
            holder.binding.txtFileSize.setText(CommunityUtils.formatFileSize(sizeBytes))
        } else {
            holder.binding.txtFileSize.visibility = View.GONE
        }

        // Click listeners
        holder.binding.cardOtherAttachments.setOnClickListener { view: View? -> onFileClick(this, model, view) }
        // Tapping the image or the video thumbnail ends in the same openAttachment call as the
        // file card, but these two paths run even without a fragment.
        holder.binding.ivImage.setOnClickListener { view: View? ->
            onDownloadClick(
                this,
                model,
                view
            )
        }
        holder.binding.ivThumbnail.setOnClickListener { view: View? -> onOpenClick(this, model, view) }
        // A tap anywhere else on the row opens the reply thread of the parent message, not the
        // attachment.
        holder.itemView.setOnClickListener { view: View? -> onReplyClick(this, view) }

        // The position from this bind and the row's play button, duration text and seek bar are
        // handed over, so the fragment can drive the audio controls of this particular row.
        holder.binding.ibPlayPause.setOnClickListener { v: View? ->
            onAudioPlayClick(
                model,
                this,
                position,
                holder,
                v
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding = FileMessageBinding.inflate(LayoutInflater.from(activity), parent, false)
        return AttachmentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // There is only one view type, so every holder here comes from onCreateViewHolder and the
        // cast holds.
        bindItem(holder as AttachmentViewHolder, position)
    }

    override fun getItemCount(): Int = filesList.size


    /**
     * The thread root comes from the fragment, or is null when there is none. "message" is passed
     * as a fixed label alongside the full attachment list.
     */
    private fun openAttachment(activity: AppCompatActivity, fragment: MessageFragment?, model: Assets) {
        FileDownloadHelper.openFile(
            activity,
            fragment,
            model,
            messageModel,
            filesList,
            "message",
            fragment?.getThreadRootMessage()
        )
    }

    class AttachmentViewHolder(val binding: FileMessageBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The handlers take the adapter explicitly. Being inside the class, they can still read its
     * private fields.
     */
    companion object {
        private fun onFileClick(adapter: FreeSessionAdapter, file: Assets, view: View?) {
            if (adapter.messageFragment != null) {
                adapter.openAttachment(adapter.activity, adapter.messageFragment, file)
            }
        }

        private fun onDownloadClick(adapter: FreeSessionAdapter, file: Assets, view: View?) {
            adapter.openAttachment(adapter.activity, adapter.messageFragment, file)
        }

        private fun onOpenClick(adapter: FreeSessionAdapter, file: Assets, view: View?) {
            adapter.openAttachment(adapter.activity, adapter.messageFragment, file)
        }

        private fun onReplyClick(adapter: FreeSessionAdapter, view: View?) {
            if (adapter.messageFragment != null) {
                adapter.messageFragment.setThread(adapter.messageModel, "reply_list")
            }
        }

        private fun onAudioPlayClick(
            file: Assets,
            adapter: FreeSessionAdapter,
            position: Int,
            holder: AttachmentViewHolder,
            view: View?
        ) {
            val uri = file.url
            // An attachment without a url cannot be played, so the tap is ignored.
            if (uri != null) {
                if (adapter.messageFragment != null) {
                    adapter.messageFragment.playOrPauseAudio(
                        position,
                        holder.binding.ibPlayPause,
                        holder.binding.txtAudioDuration,
                        holder.binding.audioSeekBar,
                        uri
                    )
                }
            }
        }
    }
}
