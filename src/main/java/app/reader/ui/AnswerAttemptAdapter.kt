/*
 * Shows answer-attempt statistics for a poll, one row per AnswerAttemptStat from the list passed
 * to submitList. The view holder's create factory builds each row. Its bind method then passes the
 * stat, its position and the shared PollViewModel to the row through data binding.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PollAnswerItemBinding
import app.viewmodel.PollViewModel
import com.galridex.reader.models.AnswerAttemptStat

class AnswerAttemptAdapter(
    private val viewModel: PollViewModel
) : ListAdapter<AnswerAttemptStat, AnswerAttemptAdapter.AnswerAttemptViewHolder>(
    AnswerAttemptStatDiffCallback()
) {

    override fun onBindViewHolder(holder: AnswerAttemptViewHolder, position: Int) {
        val item = getItem(position)
        // Every row gets the same viewModel instance, so rows read shared poll state from it,
        // while the item and position differ per row.
        holder.bind(item, position, viewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerAttemptViewHolder =
        AnswerAttemptViewHolder.create(parent)

    class AnswerAttemptViewHolder private constructor(private val binding: PollAnswerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: AnswerAttemptStat,
            position: Int,
            viewModel: PollViewModel
        ) {
            binding.answerAttemptStat = item
            binding.pollQuestion = viewModel
            binding.selectedIndex = position
            // Applies the three values now rather than on the next frame, so a recycled row never
            // shows its previous stat while it is measured.
            binding.executePendingBindings()
        }

        companion object {
            fun create(parent: ViewGroup): AnswerAttemptViewHolder {
                return AnswerAttemptViewHolder(
                    PollAnswerItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }
}
