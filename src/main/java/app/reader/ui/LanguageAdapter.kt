/*
 * Displays language options in a list, and rows are diffed by LanguageDiffCallback. Each row
 * receives its option, its position, the shared QuizSummaryViewModel and a
 * LanguageSelectionListener through data binding. A newly submitted list keeps rows whose keys
 * match and rebinds those whose fields changed.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LanguageOptionBinding
import app.viewmodel.QuizSummaryViewModel
import com.galridex.reader.models.LanguageOptionModel

class LanguageAdapter(
  private val clickListener: LanguageSelectionListener,
  private val viewModel: QuizSummaryViewModel
) : ListAdapter<LanguageOptionModel, LanguageAdapter.LanguageViewHolder>(LanguageDiffCallback()) {

  override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
    val item = getItem(position)
    holder.bind(item, position, clickListener, viewModel)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder =
    LanguageViewHolder.create(parent)

  class LanguageViewHolder private constructor(private val binding: LanguageOptionBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
      item: LanguageOptionModel,
      position: Int,
      clickListener: LanguageSelectionListener,
      viewModel: QuizSummaryViewModel
    ) {
      binding.setLanguageOption(item)
      // The position is the one at bind time. A diff that moves a row without changing its content
      // does not rebind it, so this value is only refreshed on the next bind.
      binding.setPosition(position)
      binding.setViewModel(viewModel)
      binding.setListener(clickListener)
      binding.executePendingBindings()
    }

    companion object {
      fun create(parent: ViewGroup): LanguageViewHolder {
        val binding = LanguageOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LanguageViewHolder(binding)
      }
    }
  }
}
