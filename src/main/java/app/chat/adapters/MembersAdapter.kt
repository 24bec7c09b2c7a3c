/*
 * Lists channel members with a loading row at the end while more are fetched. showLoadingItem sets
 * the loading flag and appends an empty MemberDetails placeholder. getItemViewType reports the
 * last position as the loader while the flag is set, and removeLoadingItem clears the flag and
 * drops the last entry. Calls must come in that order: if addItem runs while loading is set, the
 * new member becomes last and is shown as the loader. Tapping a member opens a MemberBottomSheet,
 * but only for non-student users.
 */
package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.ImagePicker
import app.community.message.MemberBottomSheet
import app.databinding.AbstractChannelMemberBinding
import app.databinding.LoaderItemBinding
import com.community.activities.ChannelDetailsActivity
import com.galridex.reader.community.Member
import com.galridex.reader.community.MemberDetails
import app.chat.ChatSdkConfig

class MembersAdapter(
    private val activity: AppCompatActivity,
    private val membersList: ArrayList<MemberDetails>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "PastSessionAdapter"
    private var viewTypeItem = 0
    private var loading = false
    /**
     * The two view types are the loader (1) and a member row (viewTypeItem, 0).
     */
    private val viewTypeLoader = 1

    fun showLoadingItem() {
        loading = true
        addItem(MemberDetails())
    }

    /**
     * A negative position yields null, so calling removeLoadingItem on an empty list (lastPosition
     * -1) removes nothing. A position past the end still throws.
     */
    fun getItemAt(position: Int): MemberDetails? = if (position < 0) null else membersList[position]

    /**
     * The last entry is dropped without checking that it is the placeholder, so each call should
     * follow exactly one showLoadingItem.
     */
    fun removeLoadingItem() {
        loading = false
        val lastPosition = membersList.size - 1
        val message = getItemAt(lastPosition)
        if (message != null) {
            membersList.remove(message)
            notifyItemRemoved(lastPosition)
        }
    }

    fun addItem(graphy: MemberDetails) {
        membersList.add(graphy)
        // The list is notified at the new last index. For example, adding to 3 entries notifies
        // position 3.
        notifyItemInserted(membersList.size - 1)
    }


    override fun getItemCount(): Int = membersList.size

    override fun getItemViewType(position: Int): Int {
        // With 5 entries and loading set, position 4 is the loader and positions 0 to 3 are
        // members.
        return if (position == membersList.size - 1 && loading) {
            viewTypeLoader
        } else {
            viewTypeItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type stored on the holder when it was created decides the cast, which keeps the bind
        // consistent with onCreateViewHolder.
        val viewType = holder.itemViewType
        if (viewType == viewTypeLoader) {
            // bind progress
            (holder as BindingViewHolder).bindEmpty()
        } else if (viewType == viewTypeItem) {
            (holder as PastMemberViewHolder).bindMember(
                membersList[position],
                position
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        if (viewType == viewTypeLoader) {
            val loaderItemBinding: LoaderItemBinding = LoaderItemBinding.inflate(inflater, parent, false)
            return BindingViewHolder(activity, loaderItemBinding)
        } else {
            val memberBinding: AbstractChannelMemberBinding = AbstractChannelMemberBinding.inflateChannelMember(inflater, parent, false)
            return PastMemberViewHolder(activity, this, memberBinding)
        }
    }

    class PastMemberViewHolder(
        private val activity: AppCompatActivity,
        private val adapter: MembersAdapter,
        private val binding: AbstractChannelMemberBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * When model.member is null, which is the case for the empty placeholder, nothing is set,
         * and a recycled row keeps its previous image, name and listener.
         */
        fun bindMember(model: MemberDetails, position: Int) {
            val member = model.member
            if (member != null) {
                // Load profile image
                ImagePicker.instance.showRoundedImage(binding.userImage, member.avatar)

                // Set user name
                val name: String
                val firstName = member.firstName
                val lastName = member.lastName
                // "Ana" and "Lee" give "Ana Lee". Only one part present gives just that part. Both
                // null or empty give an empty name.
                name = if (!firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()) {
                    "$firstName $lastName"
                } else if (!firstName.isNullOrEmpty()) {
                    firstName
                } else if (!lastName.isNullOrEmpty()) {
                    lastName
                } else {
                    ""
                }
                binding.nameText.text = name

                // Open the member sheet on click
                itemView.setOnClickListener {
                    openMemberSheet(member,this,it)
                }

            }
        }

        companion object {
            /**
             * The holder's activity is cast to ChannelDetailsActivity to read the channel and the
             * fragment manager. A different host activity would make the cast throw for
             * non-student users.
             */
            private fun openMemberSheet(
                member: Member,
                holder: PastMemberViewHolder,
                view: View
            ) {
                if (ChatSdkConfig.instance.isNotStudent) {
                    val channelDetails = (holder.activity as ChannelDetailsActivity).channel
                    val memberSheet = MemberBottomSheet.newInstance(member, channelDetails)
                    memberSheet.show(
                        (holder.activity as ChannelDetailsActivity).supportFragmentManager,
                        "tag_sheet_transaction_fragment"
                    )
                }
            }
        }
    }
}
