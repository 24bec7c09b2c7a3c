/*
 * Shows AnswerAttemptStat items in a RecyclerView and diffs each submitted list with
 * AnswerStatDiffCallback. The holder's Factory inflates a data-bound row. On each bind the adapter
 * pushes the item, the shared LivePollViewModel and the row position into that binding. Every row
 * sees the same view model instance.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PollAnswerItemBinding2
import app.viewmodel.LivePollViewModel
import com.galridex.reader.models.AnswerAttemptStat

class AnswerAttemptStatAdapter(
    private val viewModel: LivePollViewModel,
) : ListAdapter<AnswerAttemptStat, AnswerAttemptStatAdapter.AnswerAttemptStatViewHolder>(
    AnswerStatDiffCallback(),
) {

    fun bindHolder(holder: AnswerAttemptStatViewHolder, position: Int) {
        holder.bindItem(getItem(position), position, viewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerAttemptStatViewHolder {
        return AnswerAttemptStatViewHolder.Factory.create(parent)
    }

    override fun onBindViewHolder(holder: AnswerAttemptStatViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    class AnswerAttemptStatViewHolder private constructor(
        private val binding: PollAnswerItemBinding2,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(stat: AnswerAttemptStat, position: Int, viewModel: LivePollViewModel) {
            binding.stat = stat
            binding.poll = viewModel
            // The index is the adapter position at bind time; when items are inserted or moved
            // without a rebind, this value can lag behind the row's current position.
            binding.index = position
            // Evaluates binding expressions now rather than on the next frame, so a recycled row
            // never briefly shows the previous item's values.
            binding.executePendingBindings()
        }

        companion object Factory {
            fun create(parent: ViewGroup): AnswerAttemptStatViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // `attachToParent` is false because RecyclerView attaches the view itself when it
                // lays out the holder.
                val binding = PollAnswerItemBinding2.inflate(layoutInflater, parent, false)
                return AnswerAttemptStatViewHolder(binding)
            }
        }
    }
}
