/*
 * Tells ListAdapter that two stats are the same row when their option matches, and that the row
 * must be rebound when the stats are not equal.
 */
package app.reader.ui

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.models.AnswerAttemptStat

class AnswerStatDiffCallback : DiffUtil.ItemCallback<AnswerAttemptStat>() {

  override fun areItemsTheSame(oldItem: AnswerAttemptStat, newItem: AnswerAttemptStat): Boolean {
    return oldItem.option == newItem.option
  }

  override fun areContentsTheSame(oldItem: AnswerAttemptStat, newItem: AnswerAttemptStat): Boolean {
    return oldItem == newItem
  }
}
