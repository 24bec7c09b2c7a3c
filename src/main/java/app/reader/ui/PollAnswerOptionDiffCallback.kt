/*
 * DiffUtil compares answer options by their `option` value alone in both checks, so a change to
 * any other field leaves the row unchanged and it is not rebound.
 */
package app.reader.ui

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.models.PollAnswerOption

class PollAnswerOptionDiffCallback : DiffUtil.ItemCallback<PollAnswerOption>() {

    override fun areItemsTheSame(
        oldItem: PollAnswerOption,
        newItem: PollAnswerOption,
    ): Boolean {
        return oldItem.option == newItem.option
    }

    override fun areContentsTheSame(
        oldItem: PollAnswerOption,
        newItem: PollAnswerOption,
    ): Boolean {
        return oldItem.option == newItem.option
    }
}
