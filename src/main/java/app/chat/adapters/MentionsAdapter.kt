/*
 * Shows suggestions for @-mentions, one MentionItemBinding row per Member. The entries whose
 * firstName is "@channel" or "@here" are shown as a channel card with a fixed subtitle, and all
 * others as a user card with an avatar or initials. addAll and clear change the backing list and
 * redraw every row. A tap passes the member to the fragment's mentionsFragment.onMentionSelected.
 */
package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.ImagePicker
import app.community.message.MessageFragment
import app.databinding.MentionItemBinding
import com.galridex.reader.community.Member

class MentionsAdapter(
    private val activity: AppCompatActivity,
    private val messageFragment: MessageFragment,
    private val membersList: ArrayList<Member>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun addAll(newGraphyList: List<Member>) {
        membersList.addAll(newGraphyList)
        // The whole list is redrawn instead of only the inserted range.
        notifyDataSetChanged()
    }

    fun clear() {
        membersList.clear()
        notifyDataSetChanged()
    }

    /**
     * The backing list itself is returned, so changes made through it skip the adapter's
     * notifications.
     */
    val members: ArrayList<com.galridex.reader.community.Member>
        get() = membersList

    fun bindItem(holder: MentionViewHolder, position: Int) {
        val member = membersList[position]
        // equals on a nullable firstName is false for null, so a member without a first name takes
        // the user branch.
        if (member.firstName.equals("@channel")) {
            holder.binding.subtitleText.setText("notify everyone on this channel")
            holder.binding.channelCard.visibility = View.VISIBLE
            holder.binding.subtitleText.visibility = View.VISIBLE
            holder.binding.userCard.visibility = View.GONE
            holder.binding.nameText.setText(member.firstName)
        } else if (member.firstName.equals("@here")) {
            holder.binding.subtitleText.setText("notify everyone who is online")
            holder.binding.channelCard.visibility = View.VISIBLE
            holder.binding.subtitleText.visibility = View.VISIBLE
            holder.binding.userCard.visibility = View.GONE
            holder.binding.nameText.setText(member.firstName)
        } else {
            // The channel card and subtitle are hidden here because a recycled row may last have
            // shown "@channel" or "@here".
            holder.binding.channelCard.visibility = View.GONE
            holder.binding.subtitleText.visibility = View.GONE
            holder.binding.userAvatar.visibility = View.VISIBLE
            holder.binding.userCard.visibility = View.VISIBLE
            holder.binding.nameText.text = CommunityUtils.getDisplayName(member)
            holder.binding.userAvatar.visibility = View.VISIBLE
            holder.binding.initialsText.visibility = View.GONE

            ImagePicker.instance.loadImage(
                holder.binding.userAvatar, member.avatar,
                holder.binding.initialsText,
                CommunityUtils.getDisplayName(member),
                member.uuid
            )
        }

        // If mentionsFragment is null, the tap does nothing.
        holder.itemView.setOnClickListener { v: View ->
            messageFragment?.mentionsFragment?.onMentionSelected(
                member
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder {
        val binding = MentionItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return MentionViewHolder(binding)
    }

    override fun getItemCount(): Int = membersList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as MentionViewHolder, position)
    }

    class MentionViewHolder(val binding: MentionItemBinding) : RecyclerView.ViewHolder(binding.root)
}
