/*
 * Displays poll answer options, with each row inflated from PollOptionItemBinding by the holder's
 * create factory. Bind passes the row its option, its position and the shared PollOptionListener,
 * which the item layout uses for taps.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PollOptionItemBinding
import com.galridex.reader.models.PollAnswerOption

class PollOptionAdapter(
    private val clickListener: PollOptionListener
) : ListAdapter<PollAnswerOption, PollOptionAdapter.PollOptionViewHolder>(
    PollAnswerOptionDiffCallback()
) {

    override fun onBindViewHolder(holder: PollOptionViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollOptionViewHolder =
        PollOptionViewHolder.create(parent)

    class PollOptionViewHolder private constructor(private val binding: PollOptionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PollAnswerOption, clickListener: PollOptionListener, position: Int) {
            binding.option = item
            binding.position = position
            binding.callback = clickListener
            // Flushes the bindings immediately, so a recycled row shows the new option before
            // RecyclerView measures and draws it.
            binding.executePendingBindings()
        }

        companion object {
            fun create(parent: ViewGroup): PollOptionViewHolder {
                return PollOptionViewHolder(
                    PollOptionItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }
}
