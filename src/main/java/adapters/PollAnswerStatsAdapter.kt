package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.reader.ui.AnswerStatDiffCallback
import app.ui.binding.PollAnswerItemBinding
import app.viewmodel.PollViewModel
import com.galridex.reader.models.AnswerAttemptStat

/**
 * The webinar poll's answer stats: one row per answer with its share of the votes, bound with the
 * poll's view model so the row can mark the correct answers.
 */
class PollAnswerStatsAdapter(private val viewModel: PollViewModel) :
    ListAdapter<AnswerAttemptStat, PollAnswerStatsAdapter.ViewHolder>(AnswerStatDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(PollAnswerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.setAnswerAttemptStat(getItem(position))
        holder.binding.setPollQuestion(viewModel)
        holder.binding.setSelectedIndex(position)
        holder.binding.executePendingBindings()
    }

    class ViewHolder(val binding: PollAnswerItemBinding) : RecyclerView.ViewHolder(binding.root)
}
