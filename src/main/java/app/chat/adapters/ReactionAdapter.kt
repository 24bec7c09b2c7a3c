/*
 * Lists reactions in a RecyclerView in one of two row forms. A reaction with no allMemberNames
 * stands for one member, whose avatar and display name show in memberCard. A reaction with
 * allMemberNames shows that names string next to an emoji decoded from emojiName. The emoji's hex
 * code point follows a "^^^" delimiter in emojiName.
 */
package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.ImagePicker
import app.databinding.AbstractReactionMemberBinding
import com.galridex.reader.community.Reaction
import html.TextCodec

class ReactionAdapter(private val activity: AppCompatActivity, private val reactionsList: ArrayList<Reaction>) : RecyclerView.Adapter<ReactionAdapter.ReactionViewHolder>() {

    class ReactionViewHolder(val binding: AbstractReactionMemberBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The input must contain "^^^" with a hex code after it, or index 1 throws. For example
     * "x^^^1f600" becomes "&#x1f600;" before unescaping. A decoded single emoji is one or two
     * UTF-16 chars. A result of four or more chars falls back to the decoded part before the
     * delimiter.
     */
    fun decodeEmoji(s: String): String {
        /**
         * Only the first two parts are read; text after a second "^^^" is ignored.
         */
        val emojiList = s.split("^^^")
        val emojiText = emojiList[1]

        val processedHexEntity = "&#x$emojiText;"

        val decodeEmoji = TextCodec.unescapeHtml(processedHexEntity)

        return if ((decodeEmoji.length) >= 4) {
            "${CommunityUtils.decodeText(emojiList[0])}"
        }else{
            decodeEmoji
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        return ReactionViewHolder(
            AbstractReactionMemberBinding.inflateReactionMember(
                LayoutInflater.from(activity), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        val reaction = reactionsList[position]

        // Both branches set the visibility of memberCard and emojiText, so a recycled holder shows
        // only this row's form.
        if (reaction.allMemberNames.isNullOrEmpty()) {
            val user = reaction.member

            ImagePicker.loadImage(holder.binding.userImage,user?.avatar, holder.binding.initialsText,CommunityUtils.getDisplayName(user),user?.uuid)
            // A null member leaves the name empty. The avatar loader is still called, with a null
            // avatar and uuid.
            holder.binding.nameText.text= if(user!=null) CommunityUtils.getDisplayName(user) else null
            holder.binding.memberCard.visibility = View.VISIBLE
            holder.binding.emojiText.visibility = View.GONE
        }else {
            holder.binding.memberCard.visibility = View.GONE
            holder.binding.emojiText.visibility = View.VISIBLE
            holder.binding.nameText.text = reaction.allMemberNames
            // Grouped reactions must carry an emojiName, or the !! throws before decodeEmoji runs.
            holder.binding.emojiText.text = decodeEmoji(reaction.emojiName!!)
        }
    }

    override fun getItemCount(): Int = reactionsList.size
}
