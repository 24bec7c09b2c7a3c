package app.reader.ui

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.models.LanguageOptionModel

/** Language options are the same row when their keys match; their content when all fields match. */
class LanguageDiffCallback : DiffUtil.ItemCallback<LanguageOptionModel>() {
  override fun areItemsTheSame(oldItem: LanguageOptionModel, newItem: LanguageOptionModel): Boolean =
    oldItem.key == newItem.key

  override fun areContentsTheSame(oldItem: LanguageOptionModel, newItem: LanguageOptionModel): Boolean =
    oldItem == newItem
}
