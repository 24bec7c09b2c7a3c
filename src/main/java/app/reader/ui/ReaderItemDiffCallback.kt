/*
 * Treats two sections as the same row only when they are equal, so a changed section is removed
 * and reinserted rather than updated in place.
 */
package app.reader.ui

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.utility.QuizSection

class ReaderItemDiffCallback : DiffUtil.ItemCallback<QuizSection>() {

  override fun areItemsTheSame(oldItem: QuizSection, newItem: QuizSection): Boolean {
    return oldItem == newItem
  }

  override fun areContentsTheSame(oldItem: QuizSection, newItem: QuizSection): Boolean {
    return oldItem == newItem
  }
}
