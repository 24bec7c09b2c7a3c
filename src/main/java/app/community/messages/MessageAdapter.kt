/*
 * Shows a feed of community messages in a RecyclerView: regular messages, date headers, a welcome
 * card, a notification nudge and loader rows, with variants for the search, mentions and bookmarks
 * tabs. updateMessages and add prepare each message by setting its blocked-author flag and its
 * reaction collapse flag, then hand a new list to an AsyncListDiffer. messageList is kept pointing
 * at that same list, so the index-based edit methods, which mutate messageList and call the notify
 * methods themselves, change what getItemCount and onBindViewHolder read. MessageViewHolder.bind
 * picks the row layout from the message's flags, and a long press opens an action sheet whose
 * callbacks change the pressed message and call CommunityRepository. Mention tokens in message
 * text are rewritten to "< @Name >" and turned into MentionSpan links, and a tap on a span sets
 * clicksSuppressed briefly so the same tap does not also open the row.
 */
package app.community.messages

import android.Manifest
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.R
import app.community.message.MessageFragment
import app.community.message.MemberBottomSheet
import app.databinding.MessageItemBinding
import app.databinding.LoaderItemBinding
import app.chat.ChannelTab
import app.chat.ChatSdkConfig
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.chat.FileDownloadHelper
import app.chat.ImagePicker
import app.network2.CommunityRepository
import app.network2.CommunityRepository.MarkUnreadListener
import app.network2.CommunityRepository.RemoveBookmarkListener
import app.chat.adapters.BindingViewHolder
import app.chat.adapters.FreeSessionAdapter
import app.chat.adapters.MemberListAdapter
import app.chat.adapters.MessageFilesAdapter
import permissions.PermissionRequest
import com.community.activities.MessageActivity
import com.community.activities.MentionSearchFragment
import com.community.fragments.BlockUserBottomSheet
import com.community.fragments.MessageActionsFragment
import app.community.model.BlockedUserList

import com.galridex.reader.community.Assets
import com.galridex.reader.community.BlockedUser
import com.galridex.reader.community.Link
import com.galridex.reader.community.LinkPreview
import com.galridex.reader.community.MarkUnread
import com.galridex.reader.community.Member
import com.galridex.reader.community.MessageDeleted
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.Metadata
import com.galridex.reader.community.PinMessageModel
import com.galridex.reader.community.PinnedMessageModel
import com.galridex.reader.community.Reaction
import com.galridex.reader.community.UnPinMessageModel

import io.noties.markwon.Markwon

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The constructor's messageList is only a starting value: rows are counted from the differ, so
 * nothing in it shows until updateMessages or add submits a list. mode fixes the tab behavior for
 * the adapter's lifetime. blockedUsers is read by prepareMessage and edited by setUserBlocked.
 * messageCallback, when set, is asked to fetch messages for each opened message.
 */
class MessageAdapter(
    private val activity: AppCompatActivity,
    private val messageFragment: MessageFragment,
    private var messageList: ArrayList<MessageModel>,
    private var blockedUsers: BlockedUserList? = null,
    private var searchQuery: String? = null,
    private val mode: ChannelTab? = null,
    private val messageCallback: MentionSearchFragment? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  //  DATA
    private val asyncDiffer:
            AsyncListDiffer<MessageModel> = AsyncListDiffer<MessageModel>(
        this, MessageDiffCallback())

    // VIEW TYPES
    private val messageViewType = 0
    /**
     * getItemViewType returns this only for a loader item while loadingFooterVisible is true; a
     * loader item with the flag false is bound as a message row.
     */
    private val loadingViewType = 1
    private val logTag = "MessageAdapter"

    // FLAGS
    private var loadingFooterVisible: Boolean = false
    /**
     * While this is true, onClickView ignores taps. MentionSpan.onClick sets it for 100 ms, so a
     * tap on a mention opens the member profile without also opening the row.
     */
    private var clicksSuppressed: Boolean = false



    /**
     * The request carries the inverse of the current flag, with null read as false: an unread
     * message (true) is sent false, and a message with null or false is sent true.
     * entity.externalId, channel.uuid and uuid are all forced non-null, so a message missing any
     * of them throws before any request is made.
     */
    private fun markUnread(position: Int) {
        val target = messageList[position]
        CommunityRepository.markMessageAsUnread2(
            messageList[position].entity?.externalId!!,
            messageList[position].channel?.uuid!!,
            messageList[position].uuid!!,
            MarkUnread(isUnread = (messageList[position].isUnread ?: false).not()),
            object :
                MarkUnreadListener {
                override fun onSuccess(markUnread: MarkUnread) {
                    // The success handler always sets isUnread to false, even though the request
                    // sent the inverted current value. The message is captured when the request
                    // is made, and its row is looked up again when the callback runs.
                    target.isUnread = false
                    val at = positionOf(target)
                    if (at != -1) notifyItemChanged(at)
                    (activity as MessageActivity).applyUnreadChange(
                        target, markUnread
                    )
                }

                // On failure the local flag and the row are left as they were.
                override fun onFailure() {
                }
            })
    }


    fun getMode(): ChannelTab? {
        return mode
    }

    /**
     * Takes the holder's adapterPosition at tap time. Welcome, blocked and nudge rows, and
     * suppressed taps, do nothing. Otherwise the search tab shows the message in the activity, and
     * other tabs open the reply thread unless the fragment is in thread mode. Every tap that gets
     * past those checks ends in notifyMessageOpened. Outside the search tab isThreadMode is forced
     * non-null, so a null value throws.
     */
    private fun onClickView(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val message = messageList[position]

        if (message.isWelcome() || message.blockedUser || message.isNotificationNudge) {
            // No action for welcome, blocked or notification nudge messages
            return
        }

        if (clicksSuppressed) {
            return
        }
        Log.d(logTag, "onClickView: main")

        if (mode == ChannelTab.SEARCH) {
            (activity as MessageActivity).showMessage(messageList[position])
        } else if (!messageFragment.isThreadMode!!) {
            openReplies(position)
        }

        // Notify the message callback about the message being opened
        notifyMessageOpened(messageList[position])
    }

    /**
     * The returned Boolean is the long-click result. False leaves the press unconsumed for
     * NO_POSITION, welcome, blocked and nudge rows; true means the sheet was shown and an open
     * event was sent.
     */
    private fun showActionSheet(adapter: MessageAdapter, holder: RecyclerView.ViewHolder): Boolean {
        val position = (holder as MessageViewHolder).adapterPosition
        if (position == RecyclerView.NO_POSITION) return false
        // The pressed message: each action of the sheet acts on it, at its row's position when the
        // action happens (messages may have arrived or gone meanwhile).
        val pressed = adapter.messageList[position]
        if (pressed.isWelcome()) {
            return false
        } else if (pressed.blockedUser || pressed.isNotificationNudge) {
            return false
        } else {
            adapter.activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
            var builder =
                MessageActionsFragment.newInstance(
                    pressed, object : MessageActionsFragment.ActionListener {
                        // A true argument bookmarks: the flag is set locally before the request,
                        // and the view model's count rises by 1 only when the server confirms. A
                        // false argument unbookmarks: in the bookmarks tab the row is also
                        // removed, and elsewhere only the flag is cleared. A failed request leaves
                        // the local change in place.
                        override fun onBookmarkChanged(message: Boolean) {
                            if (message) {
                                pressed.isBookMarked = true
                                CommunityRepository.addBookmark(
                                    adapter.messageFragment.entity?.externalId,
                                    adapter.messageFragment.getChannelNameFor(pressed),
                                    pressed.uuid!!,
                                    object : CommunityRepository.BookmarkCallback {
                                        override fun onSuccess() {
                                            adapter.messageFragment.viewModel.addUnreadCount(1)
                                        }

                                        override fun onFailure() {
                                        }
                                    })
                            } else {
                                if (adapter.mode == ChannelTab.BOOKMARKS) {
                                    // -1 means the message is no longer in the list. Checking for
                                    // it avoids an IndexOutOfBounds error on removeAt.
                                    val at = adapter.positionOf(pressed)
                                    if (at != -1) {
                                        CommunityRepository.removeBookmark(
                                            adapter.messageFragment.entity?.externalId,
                                            adapter.messageFragment.getChannelNameFor(pressed),
                                            pressed.uuid!!,
                                            object : RemoveBookmarkListener {
                                                override fun onSuccess() {
                                                    adapter.messageFragment.viewModel.addUnreadCount(-1)
                                                }

                                                override fun onFailure() {
                                                }
                                            })
                                        // In the bookmarks tab, unbookmarking removes the row
                                        // right away, without waiting for the server result.
                                        adapter.messageList.removeAt(at)
                                        adapter.notifyItemRemoved(at)
                                    }
                                } else {
                                    pressed.isBookMarked = false
                                    CommunityRepository.removeBookmark(
                                        adapter.messageFragment.entity?.externalId,
                                        adapter.messageFragment.getChannelNameFor(pressed),
                                        pressed.uuid!!,
                                        object : RemoveBookmarkListener {
                                            override fun onSuccess() {
                                                adapter.messageFragment.viewModel.addUnreadCount(-1)
                                            }

                                            override fun onFailure() {
                                            }
                                        })
                                }
                            }
                            // A row removed above is no longer in the list and is not refreshed.
                            val at = adapter.positionOf(pressed)
                            if (at != -1) adapter.notifyItemChanged(at)
                        }

                        // Whatever the argument, the emoji picker for the pressed message opens
                        // 200 ms later, posted to the main looper.
                        override fun onMessageChanged(message: Boolean) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                showEmojiPickerFor(adapter, pressed)
                            }, 200)
                        }

                    }, adapter.mode)
            // The sheet is shown through the message fragment's child fragment manager, so its
            // lifecycle follows that fragment rather than the activity.
            builder.show(
                adapter.messageFragment.childFragmentManager,
                "tag_sheet_transaction_fragment"
            )
            // Registered after show, the callback acts only on a non-null argument. It flips the
            // local flag (null becomes true, true becomes false, false becomes true) and refreshes
            // the row if it is still present. Only the mentions tab forwards the change to the
            // activity.
            builder.setOnMarkUnreadCallBack(callback = {
                it?.let {
                    if (pressed.isUnread != null) {
                        pressed.isUnread = pressed.isUnread?.not()
                    } else {
                        pressed.isUnread = true
                    }
                    val at = adapter.positionOf(pressed)
                    if (at != -1) adapter.notifyItemChanged(at)
                    if (adapter.mode == ChannelTab.MENTIONS)
                        (adapter.activity as MessageActivity).applyUnreadChange(
                            pressed, it
                        )
                }
            })

            // Each opening of the sheet sends a message-open event tagged with the current tab.
            adapter.trackMessageOpen(pressed)
            return true
        }
    }

    /** The row position of [message] in the list now, or -1 once it is gone. */
    private fun positionOf(message: MessageModel): Int =
        messageList.indexOfFirst { it === message || (it.uuid != null && it.uuid == message.uuid) }

    fun getMessageFragment(): MessageFragment {
        return messageFragment
    }

    private fun showEmojiPickerFor(adapter: MessageAdapter, message: MessageModel) {
        adapter.messageFragment.showEmojiPicker(
            adapter.activity,
            message
        )
    }

    /**
     * Nothing opens for a null member or when ChatSdkConfig.isNotStudent is false. The sheet is
     * shown on the activity's fragment manager and is given the fragment's current channel and the
     * member's uuid.
     */
    private fun showMemberProfile(activity: AppCompatActivity, member: Member?) {
        if (member != null && ChatSdkConfig.isNotStudent) {
            val memberBottomSheet: DialogFragment? =
                MemberBottomSheet.newInstance(member, messageFragment?.channel, member.uuid)
            if (memberBottomSheet != null) {
                memberBottomSheet.show(
                    activity.supportFragmentManager,
                    "tag_sheet_transaction_fragment"
                )
            }
        }
    }

    private fun buildMentionText(
        activity: AppCompatActivity?, message: MessageModel, msg: String, textView: AppCompatTextView
    ) {
        val mentionsFragment = messageFragment?.mentionsFragment
        val mentions: HashMap<String, Member>? = message.mentions
        if (mentions != null && mentions.isNotEmpty() || (mentionsFragment != null && mentionsFragment.isBroadcastMention(
                message.message
            ))
        ) {
            // Splitting on single spaces separates a mention from a following line break only
            // because renderMessageText turns each "\n" into " \n": "<@u1>\nok" arrives as "<@u1>
            // \nok" and splits into "<@u1>" and "\nok".
            var mentionArray: MutableList<String> = msg.split(" ").toMutableList()
            if (mentionArray.isNotEmpty()) {
                mentionArray.forEachIndexed { index, s ->
                    var word: String = s
                    word = word.trim()
                    if (mentionsFragment != null && mentionsFragment.isBroadcastMention(word)) {
                        // The first "@" is widened to "< @" and " >" is appended, so "@name"
                        // becomes "< @name >", the form buildClickableText looks for.
                        mentionArray[index] = word.replaceFirst("@", "< @")
                        mentionArray[index] = mentionArray[index] + " >"
                    } else {
                        // The raw word s is checked here, not the trimmed one, because
                        // HTML-escaped mentions such as "&lt;@id&gt;" are unescaped to "<@id>"
                        // before the lookup.
                        if (s.startsWith("&lt;@") && s.endsWith("&gt;")) {
                            word = s.replaceFirst("&lt;@", "<@").replace("&gt;", ">")
                        }
                        if (word.startsWith("<@") && word.endsWith(">") && mentionsFragment != null && !mentionsFragment.isBroadcastMention(
                                word
                            )
                        ) {
                            // The key is the id with the "<@" and ">" markers removed. If the id
                            // has no entry in mentions, the token is left as written.
                            val id = message.mentions
                                ?.get(word.replaceFirst("<@", "").replace(">", ""))

                            if (id == null) {
                                // Left as written
                            } else if (id.lastName.isNullOrEmpty()) {
                                mentionArray[index] =
                                    "< @" + id?.firstName + " >"
                            } else {
                                mentionArray[index] =
                                    "< @" + id?.firstName + " " + id?.lastName + " >"
                            }
                        }

                    }
                }
            }
            // If mentionsFragment is null, joinWords is never called and null reaches
            // buildClickableText. There msg!! throws inside its try block, so the view gets the
            // raw message text with no spans.
            textView.text = buildClickableText(
                this.activity,
                messageFragment?.mentionAdapter,
                message,
                messageFragment?.mentionsFragment?.joinWords(mentionArray as ArrayList<String>)
            );
        }
    }

    /**
     * Tags the event with "mentions" or "search"; every other tab, including a null mode, is sent
     * as "channel".
     */
    private fun trackMessageOpen(message: MessageModel) {
        val msgType = when (mode) {
            ChannelTab.MENTIONS -> "mentions"
            ChannelTab.SEARCH -> "search"
            else -> "channel"
        }
        EventTracker.sendMessageTextEvent(
            message.uuid,
            msgType
        )
    }
    /**
     * When a message callback is set, it is asked to fetch messages for the opened message's uuid.
     * In the mentions tab a read event is also sent. A null uuid skips both.
     */
    private fun notifyMessageOpened(message: MessageModel) {
        messageCallback?.let { messageId ->
            message.uuid?.let {
                messageId.fetchMessages(it)
            }
        }
        if (mode == ChannelTab.MENTIONS) {
            message.uuid?.let {
                EventTracker.sendMessageReadEvent(it)
            }
        }
    }

    /**
     * Sets the loader flag and inserts a loader item at index 0, the same end where add() puts new
     * messages.
     */
    fun addLoadingFooterBottom() {
        Log.d(logTag, "addLoadingFooterBottom: ")
        loadingFooterVisible = true;
        messageList.add(0, MessageModel(isLoader = true))
        notifyItemInserted(0);
    }

    /**
     * Appends a loader item at the end of the list, the end opposite to where add() inserts.
     */
    fun addLoadingFooterTop() {
        Log.d(logTag, "addLoadingFooterTop: ")
        loadingFooterVisible = true;
        messageList.add(messageList.size, MessageModel(isLoader = true))
        // After the add, the new item sits at size - 1.
        notifyItemInserted(messageList.size - 1);
    }


    /**
     * i must be a current index of messageList; an out-of-range value throws before any
     * notification.
     */
    fun removeMessage(i: Int, messageDeleted: MessageDeleted) {
        messageList.removeAt(i)
        notifyItemRemoved(i)
    }


    /**
     * Mutates and returns the same message. If the sender's externalId matches a blocked entry,
     * blockedUser is set to true; the flag is never cleared here. More than 10 reaction groups set
     * showAllReactions to false, so 11 groups collapse and 10 show in full. The group count is
     * forced non-null, so a null result from groupReactionsByType throws.
     */
    fun prepareMessage(message: MessageModel): MessageModel {
        if (blockedUsers != null && !blockedUsers!!.isEmpty()) {
            for (b in blockedUsers!!) {
                if (b.userId.equals(message.member?.externalId)) {
                    message.blockedUser = true
                    break
                }
            }
        }
        val groupedReactions: HashMap<String, ArrayList<Reaction>>? =
            CommunityUtils.groupReactionsByType(message.reactions)
        if (groupedReactions?.size!! > 10) {
            // show only (+X)
            message.showAllReactions = false
        } else {
            // show all
            message.showAllReactions = true
        }
        return message
    }

    /**
     * Builds a new list instead of editing messageList. Unless replace is true, it starts with the
     * current items. Each new item is then prepared and appended, or inserted at the front when
     * reverse is false. With current [A, B] and new [C, D]: reverse true gives [A, B, C, D],
     * reverse false gives [D, C, A, B], and replace true gives [C, D]. A null reverse counts as
     * true and a null replace as false.
     */
    fun updateMessages(
        newGraphyList: List<MessageModel>,
        reverse: Boolean? = true,
        replace: Boolean? = false
    ) {
        var newList = ArrayList<MessageModel>()
        if (replace == null || !replace) {
            newList.addAll(messageList)
        }
        newGraphyList.forEach { feedModel ->
            if (reverse != null && !reverse)
                newList.add(0, prepareMessage(feedModel))
            else
                newList.add(prepareMessage(feedModel))
        }
        // messageList is reassigned before the differ's background diff is applied, so for a short
        // time messageList and the shown rows can differ in size.
        messageList = newList
        try {
            // Exceptions from submitList are printed and the method returns normally.
            asyncDiffer.submitList(newList)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    fun buildClickableText(
        activity: AppCompatActivity,
        adapter: MessageAdapter?,
        message: MessageModel,
        msg: String?
    ): SpannableStringBuilder {
        try {
            val sb = StringBuffer()
            var ssb = android.text.SpannableStringBuilder()
            val mentionSpanAssociatedString = msg!!
            // The lazy ".*?" stops at the first " >", so two tokens on one line become two spans.
            // "." does not cross a line break, so a token split by one is not matched.
            val pattern =
                Pattern.compile("\\< @.*?\\ >")
            val matcher = pattern.matcher(mentionSpanAssociatedString)
            var linkableStringAfterUpdate: String

            while (matcher.find()) {
                sb.setLength(0)
                // Removes only the outer characters and keeps the spaces: "< @Ana >" becomes "
                // @Ana ". After trimming, this is the text the span compares with member names.
                linkableStringAfterUpdate =
                    matcher.group().substring(1, matcher.group().length - 1)
                // appendReplacement treats "$" and "\" in the replacement string as group
                // references or escapes, so the name is quoted to be appended literally.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(linkableStringAfterUpdate))
                ssb.append(sb.toString())
                // appendReplacement wrote the name last, so the span covers the final name-length
                // characters of ssb.
                ssb.setSpan(
                    MentionSpan(
                        activity,
                        adapter,
                        message,
                        linkableStringAfterUpdate
                    ),
                    ssb.length - linkableStringAfterUpdate.length,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // appendTail adds whatever follows the last token, or the whole string when nothing
            // matched.
            sb.setLength(0)
            matcher.appendTail(sb)
            ssb.append(sb.toString())
            return ssb
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return android.text.SpannableStringBuilder(message.message)
        }
    }

    /**
     * Opens the block sheet for the message with the given block flag; the blocked-author row's
     * text calls it with false.
     */
    fun showReplies(messageModel: MessageModel, block: Boolean) {
        BlockUserBottomSheet.newInstance(messageModel, block, false)
            .show(activity.supportFragmentManager, "tag_sheet_transaction_fragment")
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the notify calls.
     */
    fun getMessageList(): ArrayList<MessageModel> {
        return messageList
    }

    /**
     * Items match by uuid. equals on a nullable String is true when both values are null, so two
     * rows without a uuid count as the same item. Contents compare with MessageModel's ==. When an
     * edit method changes a message in place, the same object sits on both sides and compares
     * equal, so those methods refresh their rows with notifyItemChanged themselves.
     */
    class MessageDiffCallback : DiffUtil.ItemCallback<MessageModel>() {
        override fun areItemsTheSame(oldItem: MessageModel, newItem: MessageModel): Boolean {
            return idsEqual(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: MessageModel, newItem: MessageModel): Boolean {
            return contentsEqual(oldItem, newItem)
        }

        private fun idsEqual(oldItem: MessageModel, newItem: MessageModel): Boolean {
            return oldItem.uuid.equals(newItem.uuid)
        }

        private fun contentsEqual(oldItem: MessageModel, newItem: MessageModel): Boolean {
            return oldItem == newItem;
        }
    }


    /**
     * query and mode are fixed when the holder is created. bind reads adapter.searchQuery for the
     * search mark, so a later setSearchQuery reaches existing holders.
     */
    class MessageViewHolder(
        private val activity: AppCompatActivity,
        private val messageFragment: MessageFragment,
        private val adapter: MessageAdapter,
        private val binding: MessageItemBinding,
        private val query: String?, private val mode: ChannelTab?
    ) : RecyclerView.ViewHolder(binding.root) {


        /**
         * Picks one of four layouts: welcome card, date header (no uuid), blocked-author notice,
         * or the full message. The search mark, notification nudge and admin badge are then
         * applied on top. Holders are recycled, so each branch must set the visibility of every
         * view it relies on; a view a branch leaves alone keeps what the previous row set.
         */
        fun bind(message: MessageModel, position: Int) {


            if (message.isWelcome()) {
                binding.headerLayout.visibility = View.VISIBLE
                binding.timeLayout.visibility = View.GONE
                binding.quoteLayout.background = null
                binding.sendIcon.visibility = View.VISIBLE
                binding.labelText.visibility = View.GONE
                binding.sendIcon.setImageResource(R.drawable.howler_og)
                binding.bodyLayout.visibility = View.GONE
                binding.txtUnblock.visibility = View.GONE
                binding.actionsLayout.visibility = View.VISIBLE

                // ChatSdkConfig.isNotStudent chooses between the two welcome texts; the layout is
                // the same in both.
                if (ChatSdkConfig.isNotStudent) {
                    binding.dateText.text = "Welcome to your very own community 🎉"
                    binding.nameText.text =
                        "Get a hang of what\nyour subscribers are upto."
                    binding.subtitleText.text =
                        "Vibe with your community\nby initiating conversations,\ndoing AMAs, and events."
                    binding.timeText.text =
                        "Connect all you want.\nShare media, voice notes,\nand reactions."
                } else {
                    val appName = activity.getString(R.string.app_name)
                    val headerText = "Welcome to $appName's community 🎉"
                    binding.dateText.text = headerText
                    binding.nameText.text = "Interact with the creator\ndirectly. Tag them\nif you need help"
                    binding.subtitleText.text = "Have a query?\nStart a thread and let\nthe community handle the rest"
                    binding.timeText.text = "Connect with the community.\nShare media, voice notes,\nand reactions."
                }
            }
            else if (message.uuid.isNullOrEmpty()) {
                // Messages without a UUID are shown as date headers
                binding.headerLayout.visibility = View.GONE
                binding.timeLayout.visibility = View.VISIBLE
                // A null createdAt sets the text to null, which shows nothing.
                binding.replyText.text = message.createdAt?.let { CommunityUtils.getDateHeader(it) }
            }
            else {
                if (message.blockedUser) {
                    // Blocked user message handling
                    binding.headerLayout.visibility = View.VISIBLE
                    binding.timeLayout.visibility = View.GONE
                    binding.quoteLayout.visibility = View.GONE
                    binding.actionsLayout.visibility = View.GONE
                    binding.txtUnblock.visibility = View.VISIBLE

                    // The notice text gets one color span over its whole length.
                    val text = activity.getString(R.string.post_hidden_msg)
                    val ss = SpannableString(text)
                    val colorQuartz = Color.parseColor("#49454F")
                    ss.setSpan(
                        ForegroundColorSpan(colorQuartz),
                        0,
                        ss.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.txtUnblock.text = ss

                    // The action is appended with a leading space, and the bold span ends at the
                    // action's length plus 1 to cover that space. A 7-character action gives an
                    // 8-character span from 0 to 8.
                    val actionText = activity.getString(R.string.unblock_them)
                    val span = android.text.style.StyleSpan(Typeface.BOLD)
                    val actionSpan = SpannableString(" " + activity.getString(R.string.unblock_them))
                    val primaryColor = ContextCompat.getColor(activity, R.color.colorPrimary)
                    actionSpan.setSpan(
                        ForegroundColorSpan(primaryColor),
                        0,
                        actionSpan.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    actionSpan.setSpan(span, 0, actionText.length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    binding.txtUnblock.append(actionSpan)
                    // A tap opens the block sheet with block set to false.
                    binding.txtUnblock.setOnClickListener { openRepliesSheet(this, message, it) }
                }
                else {
                    // A pinned message takes precedence over a bookmarked one: it gets the pinned
                    // background and visible detail text, and only the other cases read
                    // isBookMarked. A null isBookMarked is drawn the same as false.
                    if (message.pinnedMessage != null) {
                        binding.detailText.visibility = View.VISIBLE
                        binding.highlightCard.setBackgroundColor(
                            ContextCompat.getColor(activity, R.color.pinned_yellow_bg))
                    }
                    else if (message.isBookMarked!=null) {
                        if (message.isBookMarked!!){
                            binding.detailText.visibility = View.VISIBLE
                            binding.detailText.text = "Bookmarked"
                            binding.highlightCard.setBackgroundColor(
                                ContextCompat.getColor(activity, R.color.pinned_yellow_bg))
                            binding.detailText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bookmark__favorite, 0, 0, 0)
                        } else{
                            binding.detailText.visibility = View.GONE
                            binding.highlightCard.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                        }
                    }
                    else {
                        binding.detailText.visibility = View.GONE
                        binding.highlightCard.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                    }
                    // Header and Time Layout
                    binding.headerLayout.visibility = View.VISIBLE
                    binding.timeLayout.visibility = View.GONE
                    // Highlight Animation
                    val selectableBG = TypedValue()
                    activity.theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        selectableBG,
                        true
                    )
                    // isHighlighted stays set until setMessageHighlighted is called with false, so
                    // every bind while it is set starts the 1500 ms fade again.
                    if (message.isHighlighted) {
                        // The animation fades from the resolved highlight color to
                        // transparent.
                        val anim = ObjectAnimator.ofObject(
                            binding.quoteLayout,
                            "backgroundColor",
                            ArgbEvaluator(),
                            ContextCompat.getColor(activity, R.color.colorPrimary80),
                            Color.TRANSPARENT
                        )
                        anim.duration = 1500
                        anim.start()
                    } else {
                        binding.quoteLayout.setBackgroundResource(selectableBG.resourceId)
                    }
                    // Message Text and Actions
                    binding.quoteLayout.visibility = View.VISIBLE
                    binding.bodyLayout.visibility = View.VISIBLE
                    binding.actionsLayout.visibility = View.GONE
                    binding.txtUnblock.visibility = View.GONE
                    // Render message text
                    if (!message.message.isNullOrEmpty()) {

                        adapter.renderMessageText(
                            activity, message, binding.txtMessage,
                            binding.quoteLayout
                        )
                        binding.txtMessage.visibility = View.VISIBLE
                    } else {
                        binding.txtMessage.visibility = View.GONE
                    }
                    //Educator Badge handling
                    if (message.member?.isEducator == 1) {
                        // An educator's name gets a space on each side and a rounded background.
                        // For other members the background is removed, so a recycled view does not
                        // keep it.
                        binding.emojiText.text = " " + message.member?.let { it1 ->
                            CommunityUtils.getDisplayName(
                                it1
                            )
                        } + " "
                        binding.emojiText.setBackgroundResource(R.drawable.shape_rounded_small)
                    } else {
                        binding.emojiText.text =
                            message.member?.let { CommunityUtils.getDisplayName(it) }
                        binding.emojiText.background = null
                    }

                    // Avatar and Label Handling
                    binding.sendIcon.visibility = View.VISIBLE
                    binding.labelText.visibility = View.GONE
                    // loadImage receives both sendIcon and labelText, reset just above, along with
                    // the display name and the member uuid.
                    ImagePicker.loadImage(
                        binding.sendIcon, message.member?.avatar, binding.labelText,
                        CommunityUtils.getDisplayName(message.member),
                        message.member?.uuid
                    )
                    binding.noteText.text = message.createdAt?.let { CommunityUtils.getRelativeTime(it) }

                    // Threaded Replies and Reply Count
                    if (message.replyCount != null && message.replyCount!! > 0 && !messageFragment?.isThreadMode!!
                    ) {
                        // The caption shows only for a reply count above 0 outside thread mode.
                        // isThreadMode is forced non-null in that check.
                        binding.captionText.visibility = View.VISIBLE
                        binding.captionText.text =
                            message.replyCount?.let { CommunityUtils.formatReplyCount(it) }
                    } else {
                        binding.captionText.visibility = View.GONE
                    }
                    // Tag List
                    if (message.repliedUsers!=null && message.repliedUsers!!.isNotEmpty() && message.replyCount!=0){
                        // Shown for a non-empty repliedUsers list unless replyCount is exactly 0;
                        // a null count passes. A new MemberListAdapter is made on each bind.
                        binding.tagList.visibility = View.VISIBLE
                        binding.tagList.adapter =
                            MemberListAdapter(
                                activity,
                                message.repliedUsers!!,
                                messageFragment
                            )
                    }else{
                        binding.tagList.visibility = View.GONE
                    }
                    // Click Listeners
                    binding.captionText.setOnClickListener { onReplyClick(this, adapterPosition, it) }
                    // Asset Handling
                    if (message.metadata?.assets != null && message.metadata?.assets!!.isNotEmpty()) {
                        binding.attachmentList.visibility = View.VISIBLE

                        // Four or more image assets split the row: the images fill a grid
                        // (reactionList inside avatarCard) and the other files go to
                        // attachmentList. With fewer than four images, every asset, images
                        // included, goes to attachmentList. Example: 3 images and one file put all
                        // 4 in the list; 4 images and one file put 4 in the grid and 1 in the
                        // list.
                        val imageAssets =
                            message.metadata?.assets?.filter { FileDownloadHelper.isImage(it.type) }
                                as ArrayList<Assets>?

                        if (imageAssets != null && imageAssets.size >= 4) {
                            binding.avatarCard.visibility = View.VISIBLE
                            binding.reactionList.adapter =MessageFilesAdapter(
                                activity, messageFragment, message, imageAssets)

                            val fileAssets =
                                message.metadata?.assets?.filter { !FileDownloadHelper.isImage(it.type) }
                                        as ArrayList<Assets>?
                            binding.attachmentList.adapter =
                                FreeSessionAdapter(
                                    activity, messageFragment, message, fileAssets!!)
                        } else {
                            binding.avatarCard.visibility = View.GONE
                            binding.attachmentList.adapter =
                                FreeSessionAdapter(
                                    activity,
                                    messageFragment,
                                    message, message.metadata?.assets as ArrayList<Assets>
                                )
                        }
                    } else {
                        binding.attachmentList.visibility = View.GONE
                    }
                    // Reactions
                    if (message.reactions != null && message.reactions!!.isNotEmpty()) {
                        // The fragment redraws the reaction chips into flowReactions.
                        binding.flowReactions.visibility = View.VISIBLE
                        messageFragment?.refreshReactions(message, binding.flowReactions)
                    } else {
                        binding.flowReactions.visibility = View.GONE
                    }
                    // Link Previews
                    if (message.metadata?.links != null && message.metadata?.links!!.isNotEmpty() &&
                        (message.metadata?.links?.get(0)?.isSuccess != false) &&
                        !message.metadata?.links?.get(0)?.title.isNullOrEmpty() &&
                        !message.metadata?.links?.get(0)?.images.isNullOrEmpty()
                    ) {
                        // Only the first link is previewed, and only when its isSuccess is not
                        // false (null passes) and it has a non-empty title and at least one image.
                        val link = message.metadata!!.links?.get(0)

                        binding.replyCard.visibility = View.VISIBLE
                        if (link?.images != null && link.images!!.isNotEmpty()) {
                            ImagePicker.loadImage(
                                binding.linkImage,
                                link.images!![0]
                            )
                        } else {
                            binding.linkImage.setImageResource(R.drawable.default_avatar)
                        }

                        if(link?.favicons != null && link.favicons!!.isNotEmpty()){
                            ImagePicker.loadImage(
                                binding.readIcon,
                                link.favicons!![0]
                            )
                        }else{
                            binding.readIcon.setImageResource(R.drawable.default_avatar)
                        }

                        binding.stampText.text = link?.siteName
                        binding.infoText.text = link?.title
                        binding.footerText.text = link?.description
                        binding.replyCard.setOnClickListener { openLink(link!!, this, it) }
                    } else {
                        binding.replyCard.visibility = View.GONE
                        // A no-op listener replaces any earlier one, so a recycled card does not
                        // open the previous row's link.
                        binding.replyCard.setOnClickListener { noOp(it) }
                    }
                    // Audio Room Live
                    if (message.metadata?.details != null && message.metadata?.details?.isAudioRoomLive == true) {
                        // A tap on the live card asks the fragment for the audio permission.
                        binding.attachmentCard.visibility = View.VISIBLE
                        binding.attachmentCard.setOnClickListener { onEnableNotificationsClick(it) }
                    } else {
                        binding.attachmentCard.visibility = View.GONE
                    }



                    // With replies not allowed, educator messages hide all three views. Other
                    // messages show the replied-users avatars if there are any, and tagFlowLayout
                    // if there are none. With replies allowed, all three are hidden.
                    if (!message.allowReplies) {
                        if (message.member?.isEducator == 1){
                            binding.tagFlowLayout.visibility = View.GONE
                            binding.avatarImage.visibility = View.GONE
                            binding.repliedUsersLayout.visibility = View.GONE
                        }else {
                            if (message.repliedUsers?.isNotEmpty() == true){
                                binding.avatarImage.visibility = View.VISIBLE
                                binding.repliedUsersLayout.visibility = View.VISIBLE
                                binding.tagFlowLayout.visibility = View.GONE
                            }else{
                                binding.avatarImage.visibility = View.GONE
                                binding.repliedUsersLayout.visibility = View.GONE
                                binding.tagFlowLayout.visibility = View.VISIBLE
                            }
                        }
                    }else {
                        binding.tagFlowLayout.visibility = View.GONE
                        binding.avatarImage.visibility = View.GONE
                        binding.repliedUsersLayout.visibility = View.GONE
                    }

                    // Mentions/Bookmarks Mode
                    if (mode == ChannelTab.MENTIONS || mode == ChannelTab.BOOKMARKS) {
                        // Show the channel and entity header for mentions and bookmarks
                        binding.contentFrame.visibility = View.VISIBLE
                        // Show who mentioned the user and the unread marker
                        if (mode == ChannelTab.MENTIONS) {
                            // A mentions row reads as the member's name plus " mentioned you in",
                            // followed by the channel and entity titles set below. The unread dot
                            // uses INVISIBLE, so it keeps its space.
                            binding.titleText.text =
                                StringBuilder().append(
                                    message.member?.let { CommunityUtils.getDisplayName(it) }
                                ).append(" mentioned you in").toString()
                            binding.unreadDot.visibility =
                                if (message.isUnread == true) View.VISIBLE else View.INVISIBLE
                        } else {
                            // A bookmarks row hides both the title and the dot.
                            binding.titleText.visibility = View.GONE
                            binding.unreadDot.visibility = View.GONE
                        }
                        binding.senderText.text = message.channel?.title
                        binding.hintText.text = message.entity?.title
                    }
                }
            }

            // Mark the message that matches the search query
            if (adapter.searchQuery.equals(message.uuid)) {
                // Only the row whose uuid equals adapter.searchQuery gets the mark, so the query
                // holds a message uuid rather than search text.
                binding.reactionsLayout.visibility = View.VISIBLE
            }else {
                binding.reactionsLayout.visibility = View.GONE
            }



            // Handle data for notification nudge
            if (message.isNotificationNudge){
                // Runs after the branches above and overrides the views it names, so a nudge row
                // keeps the nudge layout whatever other flags the message carries.
                binding.headerLayout.visibility = View.VISIBLE
                binding.timeLayout.visibility = View.GONE
                binding.reactionsLayout.visibility = View.GONE
                binding.quoteLayout.background = null
                binding.sendIcon.setImageResource(R.drawable.howler_og)
                binding.bodyLayout.visibility = View.GONE
                binding.txtUnblock.visibility = View.VISIBLE
                binding.actionsLayout.visibility = View.VISIBLE
                binding.actionButton.visibility = View.VISIBLE

                // The button shows only while the message's permission flag is false.
                if (message.isNotificationPermissionGranted) {
                    binding.dateText.text = "You’ve enabled notifications ✅"
                    binding.actionButton.visibility = View.GONE
                } else {
                    binding.dateText.text = "Enable notifications to never miss a reply\n on your message"
                    binding.actionButton.visibility = View.VISIBLE
                }
                // Initially hidden
                binding.enableNotificationsCard.visibility = View.GONE
                binding.menuCard.visibility = View.GONE
                binding.previewCard.visibility = View.GONE
                // txtUnblock, which holds the blocked notice in other rows, is reused here as a
                // visibility note with its own icon and tint.
                binding.txtUnblock.text = "Only visible to you"

                binding.txtUnblock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_block_eye, 0, 0, 0)
                binding.txtUnblock.setTextColor(ContextCompat.getColor(activity, R.color.slate_02))
                CommunityUtils.setCompoundDrawableTint(binding.txtUnblock, R.color.slate_02)

                // A tap runs the POST_NOTIFICATIONS request.
                binding.actionButton.setOnClickListener { onEnableNotificationsTap(it) }
            }


            // Show admin badge if the message is from an admin
            if (message.member?.role.equals("admin")){
                // The role must equal "admin" exactly; a null role or null member shows no badge.
                binding.adminBadge.visibility = View.VISIBLE
            }else{
                binding.adminBadge.visibility = View.GONE
            }

        }

        private fun onEnableNotificationsClick(view: View) {
            messageFragment?.requestAudioPermission()
        }

        private fun onEnableNotificationsTap(view: View) {
            requestNotificationPermission()
        }

        fun getActivity(): AppCompatActivity {
            return activity
        }

        fun getBinding(): MessageItemBinding {
            return binding
        }

        /**
         * A grant updates only this holder's views. message.isNotificationPermissionGranted is not
         * changed here, so the next bind draws from that flag. A denial restores the prompt. If
         * the permanently-denied list is non-empty, it also shows a toast and opens the
         * notification settings.
         */
        private fun requestNotificationPermission() {
            PermissionRequest.request(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            ) {
                if (it.isAllGranted()) {
                    binding.dateText.text = "You’ve enabled notifications ✅"
                    binding.actionButton.visibility = View.GONE
                }
            }.onDenied {
                binding.dateText.text = "Enable notifications to never miss a reply\n on your message"
                binding.actionButton.visibility = View.VISIBLE
                if (!it.permanentlyDenied().isNullOrEmpty()) {
                    CommunityUtils.showLongToast(activity, "Kindly provide notifications permission")
                    CommunityUtils.openNotificationSettings(activity)
                }
            }
        }


        /**
         * The lambda passes adapterPosition as it is at tap time. A row with NO_POSITION, such as
         * one being removed, drops the tap.
         */
        private fun onReplyClick(holder: MessageViewHolder, position: Int, view: View) {
            if (position == RecyclerView.NO_POSITION) return
            holder.adapter.openReplies(position)
        }
        private fun openRepliesSheet(
            holder: MessageViewHolder, message: MessageModel?, view: View?
        ) {
            // The message is forced non-null; the blocked-author row always passes the message it
            // bound.
            holder.adapter.showReplies(message!!, false)
        }

        private fun noOp(view: View) {}

        /**
         * A link without a url is ignored.
         */
        private fun openLink(
            link: Link, holder: MessageViewHolder, view: View?
        ) {
            val url = link.url
            if (url != null) {
                CommunityUtils.openUrl(holder.activity, url)
            }
        }
    }

    fun getActivity(): AppCompatActivity {
        return activity
    }

    /**
     * When a top-level message in the search or mentions tab is unread, markUnread sends the
     * inverse, false, so opening it marks it read. In other tabs every message, reply or not,
     * opens its thread. position must be a valid index of messageList.
     */
    fun openReplies(position: Int) {
        if (mode == ChannelTab.SEARCH || mode == ChannelTab.MENTIONS) {
            // In the search and mentions tabs, a reply (it has a root message) does nothing
            // here. Only top-level messages open a thread and mark themselves read.
            if (!TextUtils.isEmpty(messageList[position].rootMessageUuid)) {
            } else {
                messageFragment.setThread(messageList[position], "reply_list", true)
                if (messageList[position].isUnread == true) {
                    markUnread(position)
                }
            }
        } else {
            messageFragment.setThread(messageList[position], "reply_list")
        }

    }

    fun setSearchQuery(searchQuery: String? = "", searchPosition: Int = -1) {
        this.searchQuery = searchQuery
        // Position 0 is skipped as well as -1, so a match in the first row is not refreshed here.
        // Holders read the current query each time they bind.
        if (searchPosition > 0) {
            notifyItemChanged(searchPosition)
        }
    }

    /**
     * Flags and refreshes only the row at position; other rows by the same member keep their flag
     * until they are prepared again. Blocking adds the member to blockedUsers, so later
     * prepareMessage calls flag their messages. Unblocking removes the first entry with that
     * externalId, and the break right after remove stops the loop from moving on over the changed
     * list. A null blockedUsers skips the list update.
     */
    fun setUserBlocked(position: Int, isBlocked: Boolean) {
        messageList[position].blockedUser = isBlocked
        notifyItemChanged(position)
        if (isBlocked) {
            val user = BlockedUser()
            user.userId = messageList[position].member?.externalId
            user.name = messageList[position].member?.firstName
            blockedUsers?.add(user)
        } else {
            blockedUsers?.let { list ->
                for (b in list) {
                    if (b.userId.equals(messageList[position].member?.externalId)) {
                        blockedUsers?.remove(b)
                        break
                    }
                }
            }
        }
    }


    /**
     * An empty PinnedMessageModel is enough, because bind only checks pinnedMessage for null. The
     * view model's page counter is adjusted up here and down on unpin.
     */
    fun onMessagePinned(i: Int, pinMessageModel: PinMessageModel) {
        messageList[i].pinnedMessage = PinnedMessageModel()
        messageFragment.viewModel.adjustPageCounter(true)
        notifyItemChanged(i)
    }

    fun onMessageUnpinned(i: Int, unPinMessageModel: UnPinMessageModel) {
        messageList[i].pinnedMessage= null
        messageFragment.viewModel.adjustPageCounter(false)
        notifyItemChanged(i)
    }


    fun setMessageHighlighted(position: Int, highlighted: Boolean) {
        messageList[position].isHighlighted = highlighted
        notifyItemChanged(position)
    }

    /**
     * Clears the audio-room-live flag, which hides attachmentCard on the next bind. The link
     * preview card depends on metadata.links instead.
     */
    fun dismissLinkPreview(position: Int) {
        messageList[position].metadata?.details?.isAudioRoomLive = false
        notifyItemChanged(position)
    }

    /**
     * A missing Metadata is created. The links are replaced, not merged, and bind previews only
     * the first one.
     */
    fun attachLinkPreview(position: Int, linkPreview: LinkPreview) {
        var msgMetadata = messageList[position].metadata
        if (msgMetadata == null) {
            msgMetadata = Metadata()
        }
        msgMetadata.links = linkPreview.links
        messageList[position].metadata = msgMetadata
        notifyItemChanged(position)
    }

    /**
     * The fragment updates the reactions, and the collapse flag is recomputed only when it is
     * false. A message showing all reactions stays expanded even if it passes 10 groups. A
     * collapsed one returns to full view once it falls to 10 or fewer.
     */
    fun onReactionChanged(position: Int, reaction: Reaction) {
        val model = messageList[position]
        if (reaction.isAdd) {
            messageFragment.addReaction(model, reaction)
        } else {
            messageFragment.removeReaction(model, reaction)
        }
        if (!model.showAllReactions) {
            prepareMessage(model)
        }
        notifyItemChanged(position)
    }

    /**
     * Decodes the text and renders it as Markdown with a new Markwon instance on each call.
     * buildMentionText then replaces that rendering when mentions are present. A null decoded text
     * leaves the view as it was.
     */
    fun renderMessageText(
        activity: AppCompatActivity,
        message: MessageModel?,
        textView: AppCompatTextView,
        quoteLayout: RelativeLayout? = null
    ) {
        val text = CommunityUtils.decodeText(message?.message)
        val linkify = Markwon.create(activity)
        if (text != null) {
            linkify.setMarkdown(textView, text)
            if (message != null) {
                buildMentionText(activity, message, text.replace("\n", " \n"), textView)
            }
        }
    }


    /**
     * Clears the shared list in place, so the differ's current list empties too while both are the
     * same list.
     */
    fun clear() {
        messageList.clear()
        notifyDataSetChanged()
    }


    /**
     * Raises replyCount by one, with null counting as 0, and adds the member to repliedUsers
     * unless one with the same uuid is already there. Example: with a null count and no users,
     * member M gives count 1 and users [M]; M again gives count 2 and leaves users unchanged. A
     * null member still raises the count.
     */
    fun addReactor(i: Int, member: Member?) {
        val message = messageList[i]
        message.replyCount = (message.replyCount ?: 0) + 1
        val repliedUsers: ArrayList<Member> =
            if (message.repliedUsers.isNullOrEmpty()) ArrayList() else message.repliedUsers!!
        var exists: Member? = null
        for (user in repliedUsers) {
            if (user.uuid.equals(member?.uuid)) {
                exists = user
                break
            }
        }
        if (exists == null) {
            if (member != null) {
                repliedUsers.add(member)
            }
            messageList[i].repliedUsers = repliedUsers

        }
        notifyItemChanged(i)
    }
    /**
     * A non-empty list gets the prepared message at index 0 with an insert notification. An empty
     * list is replaced by a one-item list submitted to the differ, which also makes messageList
     * the differ's list for later edits.
     */
    fun add(message: MessageModel) {
        Log.d(logTag, "add: ")

        if (messageList.isNotEmpty()) {
            messageList.add(0, prepareMessage(message))
            notifyItemInserted(0)

        } else {
            val list = ArrayList<MessageModel>()
            list.add(prepareMessage(message))
            messageList = list
            try {
                asyncDiffer.submitList(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun removeLoadingFooter() {
        loadingFooterVisible = false
        // The first loader found is removed and the search repeats, so both the top and bottom
        // loaders are removed.
        if (messageList.size > 0) {
            var position: Int? = null
            var counter = 0
            for (model in messageList) {
                if (model.isLoader) {
                    position = counter
                    break
                }
                counter++
            }
            // position stays null when no loader remains, which ends the recursion.
            if (position != null && position >= 0) {
                messageList.removeAt(position!!)
                notifyItemRemoved(position)
                removeLoadingFooter()
            }
        }
    }

    override fun getItemCount(): Int {
        // The item count and the bound rows both come from the differ's list. Direct edits such
        // as add(0, ...) or removeAt reach it once the differ holds the same list as messageList.
        return asyncDiffer.getCurrentList().size
    }

    override fun getItemViewType(position: Int): Int {
        // A row renders as the loader when its item is a loader and loadingFooterVisible is true.
        return if (asyncDiffer.currentList[position].isLoader && loadingFooterVisible) loadingViewType else messageViewType;
    }

    /**
     * A message holder is given searchQuery and mode as they are when the holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        if (viewType == loadingViewType) {
            return BindingViewHolder(activity, LoaderItemBinding.inflate(inflater, parent, false))
        } else {
            return MessageViewHolder(
                activity, messageFragment,
                this,
                MessageItemBinding.inflate(inflater, parent, false),
                searchQuery, mode
            )
        }
    }

    /**
     * Binds from the differ's list, while the listeners below index messageList; the two agree
     * once messageList is the differ's list. Each bind replaces the listeners set by the previous
     * one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = holder.itemViewType;
        if (type == loadingViewType) {
            (holder as BindingViewHolder).bindEmpty();
        } else if (type == messageViewType) {
            var msgHolder = holder as MessageViewHolder
            // The listeners below read the row's position when they are tapped: inserts and
            // removals that are not rebound move the row.
            msgHolder.bind(asyncDiffer.currentList[position], position)

            // A tap on the reply-count view opens the author's profile, except on welcome rows.
            msgHolder.getBinding().replyCount.setOnClickListener {
                val at = holder.adapterPosition
                if (at == RecyclerView.NO_POSITION || messageList[at].isWelcome()) return@setOnClickListener
                showMemberProfile(activity, messageList[at].member)
            }

            // The row and the message text both open the action sheet on a long press and return
            // its result as the consumed flag.
            holder.itemView.setOnLongClickListener {
                return@setOnLongClickListener showActionSheet(this, holder);
            }
            msgHolder.getBinding().txtMessage.setOnLongClickListener {
                return@setOnLongClickListener showActionSheet(this, holder);
            }
            // Taps on the row and on the text both go through onClickView with the position at tap
            // time.
            msgHolder.itemView.setOnClickListener { view ->
                onClickView(holder.adapterPosition)
            }
            msgHolder.getBinding().txtMessage.setOnClickListener { view -> onClickView(holder.adapterPosition) }

        }
    }


    /**
     * Click span over one mention name: a tap opens the named member's profile, and drawing colors
     * the span by who is named. The member is found by comparing the span's text with the names in
     * the message's mentions, not by id.
     */
    class MentionSpan(
        activity: AppCompatActivity,
        adapter: MessageAdapter?,
        message: MessageModel,
        mention: String?
    ) :
        ClickableSpan() {
        private var activity: AppCompatActivity? = null
        private var message: MessageModel
        private var mention: String? = null
        private var adapter: MessageAdapter? = null

        private fun openMention(message: MessageModel, mention: String?) {
            val member = findMentionedMember(message, mention)
            adapter?.showMemberProfile(activity as AppCompatActivity, member)
        }

        /**
         * The suppress flag is cleared 100 ms later by a post to the main looper.
         */
        override fun onClick(p0: View) {
            Log.d("TAG", "onClickView: span")

            adapter?.clicksSuppressed = true

            openMention(message, mention)

            Handler(Looper.getMainLooper()).postDelayed({
                adapter?.clicksSuppressed = false
            }, 100)
        }

        /**
         * Removes the underline, then picks colors in order. An educator gets the instructor
         * colors and the method returns early. A mention whose member externalId equals
         * ChatSdkConfig.deviceToken gets the user colors, and all others get the primary colors.
         * The stored mention text is trimmed in place on each draw.
         */
        override fun updateDrawState(ds: TextPaint) { // override updateDrawState
            ds.isUnderlineText = false // set to false to remove underline

            mention = mention?.trim()
            val member = findMentionedMember(message, mention)
            if (member != null) {
                if (member.isEducator != null && member.isEducator == 1) {
                    ds.color =
                        ContextCompat.getColor(
                            activity!!,
                            R.color.instructor_text
                        )
                    ds.bgColor =
                        ContextCompat.getColor(
                            activity!!,
                            R.color.instructor_bg
                        )
                    return
                }
            }
            if (member?.externalId.equals(
                    ChatSdkConfig.deviceToken
                )
            ) {
                ds.color =
                    ContextCompat.getColor(
                        activity!!,
                        R.color.user_text
                    )
                ds.bgColor =
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorSandstone01
                    )
            } else {
                ds.color =
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorPrimary40
                    )
                ds.bgColor =
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorPrimary95
                    )
            }
        }

        private fun findMentionedMember(message: MessageModel, mention: String?): Member? {
            for ((key, value) in message.mentions.orEmpty().entries) {
                if (value.lastName.isNullOrEmpty()) {
                    if (mention?.trim()?.replace("@", "")
                            ?.replace("&nbsp;", " ").equals(value.firstName)
                    ) {
                        return value
                    }
                }
                if (mention?.trim()?.replace("@", "")
                        ?.replace("&nbsp;", " ").equals(value.firstName + " " + value.lastName)
                ) {
                    return value
                }
            }
            return null
        }

        init {
            this.activity = activity
            this.adapter = adapter
            this.message = message
            this.mention = mention
        }
    }

}
