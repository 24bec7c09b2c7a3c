/*
 * Displays quiz sections in a list, and rows are diffed with ReaderItemDiffCallback, which
 * compares whole sections. Each row receives its QuizSection, its position, the shared
 * QuizSummaryViewModel and an ItemSelectionListener through the section layout's binding.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.QuizSectionBinding
import app.viewmodel.QuizSummaryViewModel
import com.galridex.reader.utility.QuizSection

class ReaderItemAdapter(
  private val clickListener: ItemSelectionListener,
  private val viewModel: QuizSummaryViewModel
) : ListAdapter<QuizSection, ReaderItemAdapter.ReaderItemViewHolder>(ReaderItemDiffCallback()) {

  override fun onBindViewHolder(holder: ReaderItemViewHolder, position: Int) {
    val item = getItem(position)
    // Every row shares the same listener and view model; only the section and the position differ
    // between rows.
    holder.bind(item, position, clickListener, viewModel)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReaderItemViewHolder =
    ReaderItemViewHolder.create(parent)

  class ReaderItemViewHolder private constructor(private val binding: QuizSectionBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
      item: QuizSection,
      position: Int,
      clickListener: ItemSelectionListener,
      viewModel: QuizSummaryViewModel
    ) {
      binding.section = item
      binding.position = position
      binding.viewModel = viewModel
      binding.handler = clickListener
      // Forces the binding to apply now, so a recycled row does not briefly show the previous
      // section.
      binding.executePendingBindings()
    }

    companion object {
      fun create(parent: ViewGroup): ReaderItemViewHolder {
        return ReaderItemViewHolder(
          QuizSectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
          )
        )
      }
    }
  }
}
