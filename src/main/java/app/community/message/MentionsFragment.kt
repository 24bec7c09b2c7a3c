/*
 * Drives @-mention autocomplete for the chat input that lives in the parent MessageFragment.
 * onQueryChanged records the word being typed and asks the activity-shared CommunityViewModel for
 * matching members, and renderState fills the adapter and shows or hides the parent's mentions
 * frame. When a suggestion is picked, onMentionSelected splices it into the parent's edit text,
 * remembers the member, and re-renders the text with recognised mentions wrapped in font tags.
 * buildSendMessage then turns each recognised @word into "<@uuid>" markup using those remembered
 * members. onMentionSelected needs mentionStart to hold the index where the current word begins.
 */
package app.community.message

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import app.chat.adapters.MentionsAdapter
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.chat.ProgressDialogHelper
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MentionsResult
import app.chat.request.MviFragment
import app.databinding.MembersPanelBinding
import app.resources2.LayoutIds
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import com.galridex.reader.community.Member
import java.net.URLDecoder
import java.net.URLEncoder

class MentionsFragment : MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {

    lateinit var binding: MembersPanelBinding
    /**
     * Scoped to the activity, so this fragment shares one CommunityViewModel instance with the
     * other fragments of the same activity.
     */
    private val viewModelDelegate = activityViewModels<CommunityViewModel>()
    /**
     * Members picked so far, in selection order. Each selection appends, duplicates included, and
     * only clearMentions empties the list. Matching, send markup and the cursor maths in
     * updateInputText all read it.
     */
    val members = ArrayList<Member>()
    private val logTag = "MentionsFragmentNew"
    private var entity: Entity? = null
    private var channelModel: ChannelModel? = null
    /**
     * Never set to true here; onMentionSelected only resets it.
     */
    var isMentionPending = false
    /**
     * Start index of the word being completed, or -1. It is used as a substring bound, so it must
     * lie within the text when a mention is selected.
     */
    var mentionStart = -1
    private var adapter: MentionsAdapter? = null
    /**
     * The last query that started with @, or empty. When it is empty, arriving results clear the
     * list instead of being shown.
     */
    private var currentWord = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragment_mentions, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        bundle?.let {
            channelModel = bundle.getParcelable("CHANNEL")
            entity = bundle.getParcelable("ENTITY")
        }
        initAdapter()
    }

    fun initAdapter() {
        val appCompatActivity = requireActivity() as AppCompatActivity
        // The cast throws if this fragment is hosted by anything other than a MessageFragment; the
        // adapter gets that parent.
        val parent = parentFragment as MessageFragment
        adapter = MentionsAdapter(appCompatActivity, parent, arrayListOf())
        binding.rvMembers.adapter = adapter
    }

    override val viewModel: CommunityViewModel get() = viewModelDelegate.value

    override fun renderState(viewState: CommunityViewState) {
        viewState.mentionsResult?.let { result ->
            when (result) {
                is MentionsResult.Success -> {
                    ProgressDialogHelper.dismiss()
                    // A result that arrives after the query stopped starting with @ clears the
                    // list instead of showing stale members.
                    result.membersList?.let { members ->
                        if (currentWord.isNotEmpty()) {
                            showMentionResults(members)
                        } else adapter?.clear()
                    }
                    // Visibility follows the adapter's contents, not the result, so a null
                    // membersList leaves whatever the adapter already held.
                    if (!(binding.rvMembers.adapter as MentionsAdapter).members.isNullOrEmpty()) {
                        setListVisibility(View.VISIBLE)
                    } else setListVisibility(View.GONE)
                }
                is MentionsResult.Error -> setListVisibility(View.GONE)
                else -> {}
            }
        }
    }

    fun buildSendMessage(): String {
        var messageStr: String
        val wordsArr = getInputWords()
        Log.d(logTag, "wordsArr: ${wordsArr.size}$wordsArr")
        wordsArr.forEachIndexed { index, s ->
            if (s.startsWith("@")) {
                Log.d(logTag, "getSendMessage: mentions : $s")
                wordsArr[index] = toMentionMarkup(s)
            }
        }

        val finalWords = ArrayList<String>()
        finalWords.addAll(wordsArr)
        messageStr = joinWords(finalWords)

        Log.d(logTag, "getSendMessage: $messageStr")
        return messageStr
    }

    private fun showMentionResults(members: List<Member>) {
        val list = arrayListOf<Member>()
        list.addAll(members)
        adapter?.clear()

        // A query with no space that starts with @c or @h gets a synthetic @channel or @here entry
        // placed ahead of the fetched members; "@ch" shows @channel first.
        if (currentWord.startsWith("@c") && (currentWord.split(" ").count() <= 1)) list.add(0, Member(firstName = "@channel"))
        else if (currentWord.startsWith("@h") && (currentWord.split(" ").count() <= 1)) list.add(0, Member(firstName = "@here"))

        adapter?.addAll(list)
        if (!adapter?.members.isNullOrEmpty()) setListVisibility(View.VISIBLE)
        else setListVisibility(View.GONE)
    }

    /**
     * Only acts when the cursor is at the very end and the last word starts with @. If that word
     * matches a remembered member or a broadcast, the whole word is dropped and the text is
     * rewritten with the cursor at the end; otherwise the text is left alone.
     */
    fun onTextDeleted(cursorPosition: Int) {
        Log.d(logTag, "onTextDeletion: $cursorPosition")
        val wordsArr = getInputWords()
        var cursorPos: Int? = cursorPosition
        var inputUpdated = false
        if (cursorPosition == (parentFragment as MessageFragment).binding.edtChat.text?.length) {
            if (wordsArr.isNotEmpty() && wordsArr[wordsArr.size - 1].startsWith("@")) {
                if (findMatchingMember(wordsArr[wordsArr.size - 1]) != null) {
                    wordsArr.removeAt(wordsArr.size - 1)
                    inputUpdated = true
                    adapter?.clear()
                }
                cursorPos = null
            }
        }
        Log.d(logTag, "wordsArr: ${wordsArr.size}$wordsArr")
        if (inputUpdated) {
            updateInputText(wordsArr, cursorPos)
        }
    }

    private fun getInputWords(): MutableList<String> {
        // Splits on ordinary spaces only, so non-breaking spaces inside a rendered mention keep
        // the name together. Double spaces produce empty words, which survive the rejoin.
        val words = (parentFragment as MessageFragment).binding.edtChat.text.toString().split(" ")
        return words.toMutableList()
    }

    private fun findMatchingMember(searchKey: String): Member? {
        Log.d(logTag, "onTextDeletion: Deleted word :$searchKey")
        // URLEncoder turns a non-breaking space (U+00A0) into %C2%A0, so swapping that for a space
        // before decoding gives a word with ordinary spaces. Words that still hold the literal
        // "&nbsp;" entity are left as they are, because the entity is handled below.
        val mentionWord = if (searchKey.contains("&nbsp;")) searchKey else URLDecoder.decode(URLEncoder.encode(searchKey, "utf-8").replace("%C2%A0", " "), "utf-8")

        // @channel and @here match without being in members and come back as a synthetic Member.
        if (isBroadcastMention(mentionWord.trim())) return Member(firstName = mentionWord)
        for (member in members) {
            val sendMessage = mentionWord.trim().replace("@", "").replace("&nbsp;", " ")
            // Requires first and last name joined by one space; the first matching member in
            // selection order wins.
            if (sendMessage == "${member.firstName} ${member.lastName}") {
                return member
            }
        }
        return null
    }

    fun onMentionSelected(member: Member) {
        // Tracking type: a broadcast becomes its name without @, such as "channel"; userType 1
        // gives is_instructor, and any other value gives is_member.
        val mentionType = if (isBroadcastMention(member.firstName)) {
            member.firstName?.replace("@", "")
        } else if (member.userType == 1) "is_instructor" else "is_member"
        EventTracker.sendChannelInfoEvent((parentFragment as MessageFragment).channel, (parentFragment as MessageFragment).getThreadRootMessage()?.uuid, mentionType, member.uuid)
        var mentionedName = ""
        (binding.rvMembers.adapter as MentionsAdapter).clear()
        members.add(member)
        if (isBroadcastMention(member.firstName)) {

            // A broadcast already carries its @. Other names get an @ and have their spaces turned
            // into &nbsp;, so after HTML rendering the name stays one space-free word.
            mentionedName = "${member.firstName} "
        } else
            mentionedName = "@${CommunityUtils.getDisplayName(member).replace(
                " ",
                "&nbsp;"
            )} "

        val existing = (parentFragment as MessageFragment).binding.edtChat.text.toString()
        Log.d(logTag, "onMentionSelected: newWord : $mentionedName")

        // Replaces currentWord at mentionStart. Example: "hi @an x" with mentionStart 3 gives
        // firstPart "hi " and lastPart " x", so the result is "hi @Ana&nbsp;Ruiz  x".
        val firstPart = existing.substring(0, mentionStart)
        val lastPart = existing.substring(mentionStart + currentWord.length, existing.length)

        val finalInput = "$firstPart$mentionedName$lastPart"
        Log.d(logTag, "onMentionSelected: finalInput : $finalInput")
        val wordsArr = finalInput.split(" ").toMutableList()

        Log.d(logTag, "wordsArr: ${wordsArr.size}$wordsArr")

        updateInputText(wordsArr, null, true)
        isMentionPending = false
        mentionStart = -1
        setListVisibility(View.GONE)
    }

    /**
     * Wraps every recognised mention in a font tag with a trailing space, rejoins the words and
     * renders them as HTML into the parent's input, then places the cursor.
     */
    private fun updateInputText(wordsArr: List<String>?, cursorPos: Int? = null, setEndSelection: Boolean? = false) {
        Log.d(logTag, "lastInputWords updated: $wordsArr")
        val finalWords = ArrayList<String>()
        finalWords.addAll(wordsArr!!)
        finalWords.forEachIndexed { index, s ->
            if (s.startsWith("@") && (isBroadcastMention(s) || findMatchingMember(s) != null)) finalWords[index] = "<font color='#6A82E3'>$s </font>"
        }
        val finalText = joinWords(finalWords)
        Log.d(logTag, "finalText: $finalText")
        // Raised before setText so that IsUpdating reports the change as programmatic; the handler
        // at the end lowers it 100 ms later.
        isUpdating = true
        (parentFragment as MessageFragment).binding.edtChat.setText(
            HtmlCompat.fromHtml(
                finalText,
                HtmlCompat.FROM_HTML_MODE_COMPACT or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
            )
        )

        Log.d(logTag, "finalText input: ${(parentFragment as MessageFragment).binding.edtChat.text}")
        val len = (parentFragment as MessageFragment).binding.edtChat.text?.length ?: 0
        if (setEndSelection == true && members.isNotEmpty()) {
            // Length is built from members[0]: @, first name and a space, plus last name and a
            // space when present. It is added to mentionStart and capped at the text length. For
            // mentionStart 3 and Ana Ruiz, "@Ana Ruiz " is 10 long, so the cursor goes to 13.
            var mentionLength = "@${members[0].firstName?.replace("@", "")} ${if (!members[0].lastName.isNullOrEmpty()) (members[0].lastName + " ") else ""}".length
            val last = mentionStart + mentionLength
            if (last <= len) mentionLength = last
            else mentionLength = len
            (parentFragment as MessageFragment).binding.edtChat.setSelection(mentionLength)
        } else (parentFragment as MessageFragment).binding.edtChat.setSelection(if (cursorPos != null && cursorPos <= len) cursorPos else len)
        // Runs on the main looper, so the flag is lowered after the edit text has processed this
        // setText.
        Handler(Looper.getMainLooper()).postDelayed({ clearTextUpdating() }, 100)
    }

    // Join a list of words back into a single string
    fun joinWords(finalWords: ArrayList<String>) = finalWords.toString().replace(",", "").replace("[", "").replace("]", "")

    /**
     * The mentions frame belongs to the parent's binding, not to this fragment's layout.
     */
    private fun setListVisibility(visibility: Int) {
        (parentFragment as MessageFragment).binding.frameMentions.visibility = visibility
    }

    /**
     * Uses the same non-breaking-space normalisation as findMatchingMember. A member with no last
     * name also matches on first name alone, and an unmatched word is returned unchanged.
     */
    private fun toMentionMarkup(message: String): String {
        var finalMessage = message
        finalMessage = if (finalMessage.contains("&nbsp;")) finalMessage else URLDecoder.decode(URLEncoder.encode(finalMessage, "utf-8").replace("%C2%A0", " "), "utf-8")

        if (isBroadcastMention(message.trim())) return message.trim()
        for (member in members) {
            val sendMessage = finalMessage.trim().replace("@", "").replace("&nbsp;", " ")
            if (sendMessage == member.firstName.plus(" ${member.lastName}") || (member.lastName.isNullOrEmpty() && sendMessage == member.firstName)) {
                return "<@" + member.uuid + ">"
            }
        }
        return message
    }

    fun isBroadcastMention(mention: String?) = mention != null && mention.contains("@channel") || mention != null && mention.contains("@here")

    fun onQueryChanged(query: String) {
        currentWord = ""
        if (query.startsWith("@")) {
            currentWord = query
            // Every @ is stripped from the search text; the entity falls back to externalId when
            // it has no uuid.
            viewModel.onViewEvent(ChatRequest.FetchMentions(entity?.uuid ?: entity?.externalId, channelModel?.uuid, currentWord.replace("@", "")))
        }
        if (currentWord.isEmpty()) adapter?.clear()
    }

    fun clearMentions() {
        // After this, mentions already in the text no longer convert to markup or get highlighted.
        members.clear()
        adapter?.clear()
    }

    companion object {

        // Set while the input text is being rewritten programmatically
        private var isUpdating = false
        fun IsUpdating(): Boolean = isUpdating

        private fun clearTextUpdating() {
            isUpdating = false
        }

        /**
         * The ENTITY and CHANNEL keys must match the keys read in onViewCreated.
         */
        fun newInstance(entity: Entity?, channel: ChannelModel): MentionsFragment {
            return MentionsFragment().apply {
                arguments = Bundle()
                arguments?.let {
                    it.putParcelable("ENTITY", entity)
                    it.putParcelable("CHANNEL", channel)
                }
            }
        }
    }

}
