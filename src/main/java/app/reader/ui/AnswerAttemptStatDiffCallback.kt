/*
 * Tells DiffUtil that two stats are the same row when their `option` values match, and that the
 * row is unchanged only when the two items are equal.
 */
package app.reader.ui

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.models.AnswerAttemptStat

class AnswerAttemptStatDiffCallback : DiffUtil.ItemCallback<AnswerAttemptStat>() {

    override fun areItemsTheSame(
        oldItem: AnswerAttemptStat,
        newItem: AnswerAttemptStat,
    ): Boolean {
        return oldItem.option == newItem.option
    }

    override fun areContentsTheSame(
        oldItem: AnswerAttemptStat,
        newItem: AnswerAttemptStat,
    ): Boolean {
        // This relies on AnswerAttemptStat's `equals`; with reference equality, every new instance
        // would count as changed.
        return oldItem == newItem
    }
}
