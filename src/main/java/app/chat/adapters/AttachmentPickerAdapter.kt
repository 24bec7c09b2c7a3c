package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.ImagePicker
import app.community.message.AttachmentDialogFragment
import app.community.model.AttachmentItem
import app.databinding.ItemRecentMediaBinding
import app.resources2.DrawableRes

/**
 * Each AttachmentItem holds its own selection state. The dialog's Done button shows while at least
 * one item is selected.
 */
class AttachmentPickerAdapter(
  private val activity: AppCompatActivity,
  val items: List<AttachmentItem>,
  private val chooseAttachmentDialogFragment: AttachmentDialogFragment
) : RecyclerView.Adapter<AttachmentPickerAdapter.AttachmentViewHolder>() {

  class AttachmentViewHolder(val binding: ItemRecentMediaBinding) :
    RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): AttachmentViewHolder {
    val binding = ItemRecentMediaBinding.inflate(
      LayoutInflater.from(activity),
      parent, false
    )
    return AttachmentViewHolder(binding)
  }

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(
    holder: AttachmentViewHolder,
    position: Int
  ) {
    bindAttachment(holder, position)
  }

  fun bindAttachment(
    holder: AttachmentViewHolder,
    position: Int
  ) {
    // A failure binding one item is only logged, so the rest of the list still binds.
    try {
      val item = items[position]

      ImagePicker.instance.loadImage(holder.binding.imageView, item.path)

      if (item.isSelected) {
        holder.binding.selectIndicator.setImageResource(DrawableRes.ic_n_tick)
      } else {
        holder.binding.selectIndicator.setImageResource(DrawableRes.shape_circle)
      }
      holder.binding.imageView.setOnClickListener {
        toggleItemSelection(item, position, it)
      }

    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun toggleItemSelection(
    item: AttachmentItem,
    position: Int,
    it: View
  ) {
    // The count is taken before toggling, so 5 already selected blocks a sixth. Deselecting is
    // never blocked.
    val selected = items.count { it.isSelected }
    if (!item.isSelected && selected >= 5) {
      CommunityUtils.showLongToast(activity, "Maxmimum 5 images can be selected at a time.")
    } else {
      item.isSelected = !item.isSelected
      notifyItemChanged(position)
    }
    // Recounted after the toggle, so Done reflects the new state. It is also refreshed when the
    // cap message shows.
    val total = items.count { it.isSelected }
    if (total > 0) {
      chooseAttachmentDialogFragment.binding.btnUpload.visibility = View.VISIBLE
    } else {
      chooseAttachmentDialogFragment.binding.btnUpload.visibility = View.GONE
    }
  }
}
