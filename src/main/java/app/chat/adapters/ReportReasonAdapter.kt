package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.resources2.LayoutIds
import app.resources2.ViewIds
import com.community.fragments.ReportBlockBottomSheetFragment
import com.galridex.reader.community.Reasons

class ReportReasonAdapter(
  private val fragment: ReportBlockBottomSheetFragment, private var items: List<Reasons>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Holds the uuids of checked reasons. Submit is enabled while this list is non-empty.
   */
  var selectedReasons: ArrayList<String> = arrayListOf()

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return ReasonViewHolder(
      LayoutInflater.from(parent.context)
        .inflate(LayoutIds.item_report_and_block, parent, false)
    )
  }

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    with(holder as ReasonViewHolder) {
      val item = items[position]
      checkBox.text = item.reason
      checkBox.isChecked = selectedReasons.contains(item.uuid)
      checkBox.setOnClickListener { onReasonClick(item, it) }
    }
  }

  private fun onReasonClick(
    item: Reasons,
    it: View
  ) {
    // Each click adds or removes the reason's uuid. submitEnabled then follows whether any reason
    // remains.
    if (!selectedReasons.contains(item.uuid)) {
      selectedReasons.add(item.uuid.toString())
    } else {
      selectedReasons.remove(item.uuid)
    }
    fragment.setSubmitEnabled(selectedReasons.isNotEmpty())
  }

  private inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val checkBox: AppCompatCheckBox = itemView.findViewById(ViewIds.cbReportBlock)
  }
}
