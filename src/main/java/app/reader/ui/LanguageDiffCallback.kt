package app.reader.ui

import androidx.recyclerview.widget.DiffUtil
import com.galridex.reader.models.LanguageOptionModel

class LanguageDiffCallback : DiffUtil.ItemCallback<LanguageOptionModel>() {

  /**
   * Full equality also decides identity, so any change to an option shows as a removal plus an
   * insertion.
   */
  override fun areItemsTheSame(oldItem: LanguageOptionModel, newItem: LanguageOptionModel): Boolean {
    return oldItem == newItem
  }

  override fun areContentsTheSame(oldItem: LanguageOptionModel, newItem: LanguageOptionModel): Boolean {
    return oldItem == newItem
  }
}
