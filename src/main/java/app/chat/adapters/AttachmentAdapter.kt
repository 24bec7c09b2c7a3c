/*
 * Shows the files queued to send with a message, one row per AttachmentItem, and picks a card for
 * each row from its path: image preview, video thumbnail with duration, audio player, or a generic
 * file row with icon, name and size. Each row has a progress bar that stays visible until the
 * item's uploadStatus is FINISHED. The adapter works with MessageFragment in three ways: binding
 * registers a progress callback in the fragment's reactionsByMessage, the play button hands audio
 * playback to the fragment, and removal also clears the matching paths from the fragment's
 * attachments. Items are found by exact path match, so paths act as the rows' keys.
 */
package app.chat.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.chat.FileDownloadHelper
import app.chat.ImagePicker
import app.community.message.MessageFragment
import app.community.model.AnalyticsTracker
import app.community.model.AttachmentItem
import app.databinding.AttachmentItemBinding
import java.io.File

class AttachmentAdapter(
    private val activity: AppCompatActivity,
    val items: ArrayList<AttachmentItem>,
    private val messageFragment: MessageFragment
) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    class ViewHolder(val binding: AttachmentItemBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AttachmentItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }
    override fun getItemCount() = items.size

    /**
     * ViewHolders are recycled, so every branch sets the visibility of each card it depends on
     * rather than relying on defaults.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any failure while binding is only printed, so one unreadable file cannot crash the list.
        // The row's cards are then hidden and its play and close actions cleared.
        try {
            val item = items[position]
            // File.length() returns 0 for a missing file, so a missing file still produces a
            // formatted size here rather than failing.
            val fileSize = CommunityUtils.formatFileSize(File(item.path).length())

            // The branches are checked in order, so a path that more than one helper accepts takes
            // the first branch that matches it.
            if (FileDownloadHelper.isImage(item.path)) {
                holder.binding.cardImage.visibility = View.VISIBLE
                holder.binding.blackView.visibility = View.GONE
                holder.binding.cardAudio.visibility = View.GONE
                holder.binding.txtVideoDuration.visibility = View.GONE
                holder.binding.cardOtherAttachments.visibility = View.GONE
                ImagePicker.loadImageFile(holder.binding.ivImage, File(item.path))
            } else if (FileDownloadHelper.isVideo(item.path)) {
                holder.binding.cardImage.visibility = View.VISIBLE
                holder.binding.blackView.visibility = View.VISIBLE
                holder.binding.cardAudio.visibility = View.GONE
                holder.binding.txtVideoDuration.visibility = View.VISIBLE
                holder.binding.cardOtherAttachments.visibility = View.GONE

                // The thumbnail is made once and stored on the item, so later rebinds reuse the
                // cached file and do not decode the video again.
                if (item.thumbnail == null || item.thumbnail!!.isEmpty()) {
                    item.thumbnail =
                        CommunityUtils.saveBitmapToCache(
                            activity,
                            CommunityUtils.createVideoThumbnail(
                                item.path
                            )
                        )
                }

                ImagePicker.loadImageFile(holder.binding.ivImage, File(item.thumbnail))

                // The duration in seconds is truncated to an Int before formatting, so 12.9
                // seconds shows as 12.
                holder.binding.txtVideoDuration.setText(
                    CommunityUtils.formatTime(
                        CommunityUtils.getAudioDurationSeconds(
                            activity,
                            item.path
                        ).toInt()
                    ).toString()
                )
            } else if (FileDownloadHelper.isAudio(item.path)) {
                holder.binding.cardImage.visibility = View.GONE
                holder.binding.blackView.visibility = View.GONE
                holder.binding.cardOtherAttachments.visibility = View.GONE
                holder.binding.cardAudio.visibility = View.VISIBLE
                holder.binding.txtAudioDuration.setText(
                    CommunityUtils.formatTime(
                        CommunityUtils.getAudioDurationSeconds(
                            activity,
                            item.path
                        ).toInt()
                    ).toString()
                )
            } else {
                holder.binding.cardImage.visibility = View.GONE
                holder.binding.cardOtherAttachments.visibility = View.VISIBLE
                holder.binding.blackView.visibility = View.GONE
                holder.binding.cardAudio.visibility = View.GONE

                holder.binding.txtFileName.text = FileDownloadHelper.getFileName(item.path)

                val iconRes = FileDownloadHelper.getIconForExtension(
                    FileDownloadHelper.getExtension(item.path)
                )
                holder.binding.ivFileIcon.setImageResource(iconRes)

                // The size row is hidden when the formatted size is null or empty.
                if (!fileSize.isNullOrEmpty()) {
                    holder.binding.txtFileSize.visibility = View.VISIBLE
                    holder.binding.txtFileSize.text = CommunityUtils.formatFileSize(
                        File(
                            item.path
                        ).length()
                    )
                } else {
                    holder.binding.txtFileSize.visibility = View.GONE
                }
            }

            holder.binding.linearProgress.setProgress(item.progress)
            // Any status other than FINISHED keeps the bar shown, including one that was never
            // set.
            holder.binding.linearProgress.visibility =
                if (item.uploadStatus == AnalyticsTracker.FINISHED) View.GONE else View.VISIBLE

            // Upload progress callback the fragment invokes for this position
            val onUpdate: (Int) -> Unit = { progress ->
                item.progress = progress
                holder.binding.linearProgress.setProgress(item.progress)
                if (item.progress > 99) {
                    // Progress of 100 or more marks the item FINISHED. The notifyItemChanged below
                    // then rebinds the row, and that rebind hides the bar.
                    item.uploadStatus = AnalyticsTracker.FINISHED
                }
                val idx = items.indexOfFirst { it === item }
                if (idx >= 0) notifyItemChanged(idx)
            }

            // The callback is stored under the position at bind time and replaced on each rebind.
            // The callback finds its item by identity rather than by this position, because
            // removals shift positions.
            messageFragment.reactionsByMessage?.put(position, onUpdate)

            // Consume touches so the preview seekbar cannot be dragged
            holder.binding.audioSeekbar.setOnTouchListener { _, _ -> true }

            holder.binding.ibPlayPause.setOnClickListener {
                // A null path makes the tap do nothing. The index is looked up again at tap time,
                // so it stays correct after earlier rows are removed.
                item.path?.let {
                    messageFragment.playOrPauseAudio(
                        items.indexOfFirst { i -> i === item },
                        holder.binding.ibPlayPause,
                        holder.binding.txtAudioDuration,
                        holder.binding.audioSeekbar,
                        it
                    )
                    // This event is sent on every tap, whether the tap starts or pauses playback.
                    EventTracker.sendCountEvent(
                        CommunityUtils.getAudioDurationSeconds(
                            activity,
                            item.path
                        ).toInt()
                    )
                }
            }

            holder.binding.ibClose.setOnClickListener {
                // Audio rows release the fragment's player first, so the removed file stops
                // playing.
                if (FileDownloadHelper.isAudio(item.path)) {
                    messageFragment.releaseMediaPlayer()
                    EventTracker.sendPlainEvent()
                }
                removeItem(item.path)
            }

            holder.binding.cardAdd.setOnClickListener {
                messageFragment.closeReplyMode()
                messageFragment.openAttachmentDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            holder.binding.cardImage.visibility = View.GONE
            holder.binding.blackView.visibility = View.GONE
            holder.binding.cardAudio.visibility = View.GONE
            holder.binding.cardOtherAttachments.visibility = View.GONE
            holder.binding.ibPlayPause.setOnClickListener(null)
            holder.binding.ibClose.setOnClickListener(null)
        }


    }

    /**
     * Every fragment attachment with this path is removed, even if the adapter has no such row.
     * The adapter drops only the first matching row, and the send button is refreshed only in that
     * case.
     */
    fun removeItem(path: String?) {
        val idx = indexOfItem(path)

        messageFragment.attachments?.let { atch ->
            atch.removeAll {
                it.path.equals(
                    path,
                    false
                )
            }
        }

        if (idx >= 0) {
            items.removeAt(idx)
            notifyItemRemoved(idx)
            messageFragment.refreshSendButton()
        }
    }

    /**
     * The item is passed as the change payload. Only the two-argument bind is overridden, so the
     * row is fully rebound. Unlike the bind-time callback, this does not set FINISHED at 100.
     */
    fun updateProgress(path: String?, progress: Int) {
        val idx = indexOfItem(path)

        if (idx >= 0) {
            val item = items[idx]
            item.progress = progress
            notifyItemChanged(idx, item)
        }
    }

    /**
     * After the rebind, a status of FINISHED hides the row's progress bar.
     */
    fun updateStatus(path: String?, uploadStatus: AnalyticsTracker) {
        val idx = indexOfItem(path)

        if (idx >= 0) {
            val item = items[idx]
            item.uploadStatus = uploadStatus
            notifyItemChanged(idx, item)
        }
    }

    /**
     * No duplicate check is made. A second item with the same path is appended, but path lookups
     * will always reach the first one.
     */
    fun addAttachment(attachmentItem: AttachmentItem) {
        Log.d("MessageFragment >>>", "addAttachment: ${attachmentItem.path}")
        items.add(attachmentItem)
        notifyItemInserted(items.size - 1)
    }

    /**
     * The match is exact and case-sensitive, a null path matches an item whose path is null, and
     * -1 means no item matched.
     */
    fun indexOfItem(path: String?): Int = items.indexOfFirst {
        it.path.equals(path, false)
    }
}
