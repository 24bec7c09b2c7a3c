package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.databinding.RecentReactionItemBinding

/**
 * Lists recent reactions followed by one add button. Both kinds of click go to the listener.
 */
class RecentReactionAdapter(
  private val activity: AppCompatActivity, private val recentReactions: ArrayList<String>,
  private val recentReactionOnOnClick: RecentReactionListener
) : RecyclerView.Adapter<RecentReactionAdapter.ReactionViewHolder>() {
  private val tag = "FreeSessionAdapter"

  class ReactionViewHolder(val binding: RecentReactionItemBinding) :
    RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ReactionViewHolder {
    val binding = RecentReactionItemBinding.inflate(
      LayoutInflater.from(activity),
      parent, false
    )
    return ReactionViewHolder(binding)
  }

  /**
   * The extra slot is the add button, so an empty list still shows the button.
   */
  override fun getItemCount(): Int = recentReactions.size + 1

  override fun onBindViewHolder(
    holder: ReactionViewHolder,
    position: Int
  ) {
    bindReaction(holder, position)
  }

  fun bindReaction(
    holder: ReactionViewHolder,
    position: Int
  ) {
    // The last position holds the add button after all recent reactions
    if (position == recentReactions.size) {
      // Both views are set on every bind, because a holder can move between reaction and button
      // positions.
      holder.binding.txtReaction.visibility = View.GONE
      holder.binding.ibAddReaction.visibility = View.VISIBLE
      holder.binding.ibAddReaction.setOnClickListener { onAddClick(it) }
    } else {
      val item = recentReactions[position]
      holder.binding.ibAddReaction.visibility = View.GONE
      holder.binding.txtReaction.visibility = View.VISIBLE
      // The decoded text is only for display. A click passes the stored value.
      holder.binding.txtReaction.text = CommunityUtils.decodeText(item)
      holder.binding.txtReaction.setOnClickListener { onReactionClick(item, it) }
    }
  }

  private fun onReactionClick(
    item: String,
    it: View
  ) {
    recentReactionOnOnClick.onReactionClick(item)
  }

  private fun onAddClick(it: View) {
    recentReactionOnOnClick.onAddClick()
  }
}
