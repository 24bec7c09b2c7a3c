package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.community.message.MessageFragment
import app.community.message.MessageSuggestionsFragment
import app.databinding.MessageSuggestionsItemBinding

/**
 * The suggested messages of the suggestions sheet, one line each: a tap puts the text in the
 * conversation's message box and closes the sheet.
 */
class MessageSuggestionsAdapter(
    private val activity: AppCompatActivity,
    private val fragment: MessageFragment,
    private val sheet: MessageSuggestionsFragment,
    private val messages: ArrayList<String>
) : RecyclerView.Adapter<MessageSuggestionsAdapter.SuggestionViewHolder>() {

    class SuggestionViewHolder(val binding: MessageSuggestionsItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SuggestionViewHolder(MessageSuggestionsItemBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val text = messages[position]
        holder.binding.messageText.text = text
        holder.itemView.setOnClickListener {
            fragment.useSuggestion(text)
            sheet.dismiss()
        }
    }

    override fun getItemCount(): Int = messages.size
}
