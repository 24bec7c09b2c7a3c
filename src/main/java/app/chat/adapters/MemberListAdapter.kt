/*
 * Renders a compact row of member avatars, one ReplySmallBinding per Member in items. Each bind
 * resets the row to show the image view, then hands ImagePicker the avatar url together with the
 * initials view, the display name and the uuid. Any exception while binding is caught and printed,
 * so a failing row is left as it was.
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
import app.databinding.ReplySmallBinding
import com.galridex.reader.community.Member

class MemberListAdapter(
    private val activity: AppCompatActivity,
    private val items: ArrayList<Member>,
    private val messageFragment: MessageFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun bindItem(holder: MemberViewHolder, position: Int) {
       // This catch also covers a bad position or a failure inside ImagePicker, and the holder
       // then keeps whatever it showed from its previous binding.
       try {
           val model = items[position]
           // Reset before loading because holders are reused and a previous bind may have left the
           // initials visible.
           holder.binding.ivImage.visibility = View.VISIBLE
           holder.binding.txtInitials.visibility = View.GONE

           ImagePicker.instance.loadImage(
               holder.binding.ivImage, model.avatar,
               holder.binding.txtInitials,
               CommunityUtils.getDisplayName(model),
               model.uuid
           )
       } catch (e: Exception) {
           e.printStackTrace()
       }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val binding = ReplySmallBinding.inflate(LayoutInflater.from(activity), parent, false)
        return MemberViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as MemberViewHolder, position)
    }

    class MemberViewHolder(val binding: ReplySmallBinding) : RecyclerView.ViewHolder(binding.root)
}
