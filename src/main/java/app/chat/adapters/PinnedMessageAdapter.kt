/*
 * Binds pinned chat messages into RecyclerView rows. Each row shows the author's name and avatar,
 * a relative time, the body rendered as Markdown, attached files and a preview of the first link.
 * An admin badge shows for admins, and a blocked author's message gets a hidden notice followed by
 * an unblock prompt. Taps on the body or the show-all area report the holder's current adapter
 * position to the listener.
 */
package app.chat.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.FileDownloadHelper
import app.chat.ImagePicker
import app.databinding.PinnedMessageBinding
import app.resources2.ColorRes
import app.resources2.DrawableRes
import app.resources2.StringIds
import com.galridex.reader.community.Assets
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.PinnedMessageModel
import io.noties.markwon.Markwon

class PinnedMessageAdapter(itemList: MutableList<PinnedMessageModel>, private val activity: AppCompatActivity, private val listener: PinnedMessageListener ):
    RecyclerView.Adapter<PinnedMessageAdapter.PinnedMessageViewHolder>() {

    /**
     * Holds the constructor's list by reference, not as a copy. replaceMessages therefore clears
     * and refills the caller's list as well.
     */
    val items: MutableList<PinnedMessageModel> = itemList

    fun replaceMessages(newMessages: List<PinnedMessageModel>) {
        items.clear()
        items.addAll(newMessages)
        // Redraws every row, since no per-item change information is worked out.
        notifyDataSetChanged()
    }

    /**
     * Declared inner so the click handlers can reach the adapter's listener. It keeps its own
     * activity for strings, colors and the theme.
     */
    inner class PinnedMessageViewHolder(
        private val binding: PinnedMessageBinding,
         private val activity: AppCompatActivity
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Click handlers read adapterPosition when tapped, not at bind time, so a row that has
         * moved since binding reports its current place. Every view's visibility is set on each
         * path because holders are reused across messages.
         */
        fun bindItem(message: PinnedMessageModel, position: Int) {
           val imagePicker = ImagePicker
            binding.showAllLayout.setOnClickListener {
                listener.onItemClick(adapterPosition)
            }

            binding.txtMessage.setOnClickListener {
                listener.onItemClick(adapterPosition)
            }

            // For a blocked author, the notice is grey text followed by a bold, primary-colored
            // unblock phrase.
            if (message.blockedUser) {
                binding.hiddenLayout.visibility = View.VISIBLE
                binding.hiddenText.visibility = View.VISIBLE

                val text = activity.getString(StringIds.post_hidden_msg)
                val spannable = SpannableString(text)
                val plusColor = Color.parseColor("#49454F")

                spannable.setSpan(
                    ForegroundColorSpan(plusColor),
                    0,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Assigning text replaces any notice from an earlier bind, so the append below
                // never stacks a second unblock phrase.
                binding.hiddenText.text = spannable

                val fullText = activity.getString(StringIds.unblock_them)

                // The leading space is part of this string, so its length is fullText.length + 1.
                // For example, an 11-char phrase gives 12 chars, and the bold span then covers
                // indices 0 to 12 exactly.
                val unblockSpannable = SpannableString(" ${activity.getString(StringIds.unblock_them)}")

                unblockSpannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(activity, ColorRes.colorPrimary)),
                    0,
                    unblockSpannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Apply bold to the leading space and the unblock text
                unblockSpannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    fullText.length + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                // Append unblockspannable to existing hiddenText
                binding.hiddenText.append(unblockSpannable)

            } else {
                binding.hiddenLayout.visibility = View.GONE
                binding.hiddenText.visibility = View.GONE
            }



            val outValue = TypedValue()
            activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            binding.apply {

                // A missing or empty body hides the text view. Otherwise renderMessageText draws
                // it as Markdown.
                if (message.message?.message.isNullOrEmpty()){
                    txtMessage.visibility=View.GONE
                }else{
                    renderMessageText(activity,message.message,txtMessage)
                    txtMessage.visibility=View.VISIBLE }


                // Educators get their name padded with a space on each side and drawn on a rounded
                // background. Everyone else gets the plain name, and resource 0 clears any
                // background left by a reused holder.
                if (message.member != null && message.member?.isEducator != null && message.member?.isEducator == 1) {
                    txtName.text = " ${message.member?.let { CommunityUtils.getDisplayName(it) }} "
                    txtName.setBackgroundResource(DrawableRes.shape_rounded_small)
                }else{
                    txtName.text = message.member?.let { CommunityUtils.getDisplayName(it) }
                    txtName.setBackgroundResource(0)
                }

                // The avatar is made visible and the initials hidden before ImagePicker.loadImage
                // runs. That call also receives the initials view, display name and uuid.
                imgAvatar.visibility = View.VISIBLE
                txtInitials.visibility = View.GONE
                imagePicker.loadImage(imgAvatar,message.member?.avatar,txtInitials,CommunityUtils.getDisplayName(message.member),message.member?.uuid)

                // A null createdAt sets null text, which leaves the time view empty.
                txtTime.text = message.createdAt?.let {  CommunityUtils.getRelativeTime(it) }

                // Assets are split with FileDownloadHelper.isImage. With four or more images,
                // MessageFilesAdapter shows them in the images area and FreeSessionAdapter lists
                // only the non-images. With fewer, every asset goes to FreeSessionAdapter: three
                // images plus two PDFs put all five in recyclerFiles, and the images area is
                // hidden.
                if (!message.message?.metadata?.assets.isNullOrEmpty()) {
                    recyclerFiles.visibility = View.VISIBLE
                    //Images
                    val imageList = message.message?.metadata?.assets?.filter { FileDownloadHelper.isImage(it.type) }
                    val nonMediaList = message.message?.metadata?.assets?.filter { !FileDownloadHelper.isImage(it.type) }
                    if (imageList != null && imageList.size >= 4) {
                        binding.imagesLayout.visibility = View.VISIBLE
                        // Adapters are built only when message.message is non-null. Otherwise the
                        // recycler's adapter is set to null.
                        val messageImagesAdapter = message.message?.let {
                            MessageFilesAdapter(activity, null, it,
                                imageList as ArrayList<Assets>
                            )
                        }
                        binding.recyclerImages.adapter = messageImagesAdapter

                        val filesAdapter = message.message?.let {
                            FreeSessionAdapter(
                                activity,
                                null,
                                it, nonMediaList as ArrayList<Assets>
                            )
                        }
                        binding.recyclerFiles.adapter=filesAdapter

                    }else{
                        binding.imagesLayout.visibility = View.GONE
                        val filesAdapter = message.message?.let {
                            FreeSessionAdapter(
                                activity,
                                null,
                                it, it.metadata?.assets as ArrayList<Assets>
                            )
                        }
                        binding.recyclerFiles.adapter=filesAdapter
                    }

                }else{
                    binding.recyclerFiles.visibility = View.GONE
                    binding.imagesLayout.visibility = View.GONE
                }


                // The preview shows only when a first link exists, its isSuccess is not false
                // (null passes), and it has a non-empty title and at least one image. Failing any
                // of these hides linkLayout.
                if (message.message?.metadata?.links.isNullOrEmpty()) {
                    binding.linkLayout.visibility = View.GONE
                } else {
                    if ((message.message?.metadata?.links?.get(0)?.isSuccess == false)) {
                        binding.linkLayout.visibility = View.GONE
                    } else {
                        if (message.message?.metadata?.links?.get(0)?.title.isNullOrEmpty()) {
                            binding.linkLayout.visibility = View.GONE
                        } else {
                            if (message.message?.metadata?.links?.get(0)?.images.isNullOrEmpty()) {
                                binding.linkLayout.visibility = View.GONE
                            } else {
                                val linkData = message.message?.metadata?.links!![0]


                                binding.linkLayout.visibility = View.VISIBLE
                                if (linkData?.images.isNullOrEmpty()) {
                                    binding.imgLink.setImageResource(DrawableRes.default_avatar)
                                } else {
                                    imagePicker.loadImage(binding.imgLink, linkData?.images?.get(0))
                                }
                                // A null or empty favicons list falls back to default_avatar.
                                if (linkData?.favicons.isNullOrEmpty()) {
                                    binding.imgFavicon.setImageResource(DrawableRes.default_avatar)
                                } else {
                                    imagePicker.loadImage(binding.imgFavicon, linkData?.favicons?.get(0))
                                }
                                binding.txtSiteName.text=linkData?.siteName
                                binding.txtLinkTitle.text=linkData?.title
                                binding.txtLinkDescription.text=linkData?.description
                            }
                        }
                    }
                }
                // Kotlin's nullable equals returns false for a null role, so members without a
                // role get no badge. The comparison is case-sensitive.
                if (message.member?.role.equals("admin")) {
                    binding.adminBadge.visibility = View.VISIBLE
                } else {
                    binding.adminBadge.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The plain .let, not ?.let, hands even a null body to CommunityUtils.decodeText. Markwon
     * renders only a non-null decoded result. A new Markwon instance is created on every call.
     */
    private fun renderMessageText(activity: AppCompatActivity, message: MessageModel?, txtMessage: AppCompatTextView) {
        val htmlText = message?.message.let {
            CommunityUtils.decodeText(it)
        }
        val markwon = Markwon.create(activity)
        htmlText?.let { markwon.setMarkdown(txtMessage, it) }
    }


    /**
     * Inflates with the parent's context and attachToParent false, because RecyclerView attaches
     * row views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinnedMessageViewHolder {
        return PinnedMessageViewHolder(
            PinnedMessageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            activity
        )
    }

    override fun onBindViewHolder(holder: PinnedMessageViewHolder, position: Int) {
        holder.bindItem(items[position] as PinnedMessageModel, position)
    }

    override fun getItemCount(): Int = items.size
}
