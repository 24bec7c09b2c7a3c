package app.chat.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoaderItemBinding

/**
 * Holder for the loader row. Binding it sets nothing.
 */
class BindingViewHolder(
  private val activity: Context,
  private val binding: LoaderItemBinding
) : RecyclerView.ViewHolder(binding.root) {

  fun bindEmpty() {
  }
}
