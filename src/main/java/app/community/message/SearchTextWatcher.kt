package app.community.message

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import app.chat.request.LogTags

/**
 * Text change watcher for the message compose input field.
 *
 * As the user types it:
 * 1. Reports deletions to the [MentionsFragment]
 * 2. Detects @ mentions and passes the typed query to the [MentionsFragment]
 * 3. Hides [MessageFragment]'s clear-input view when the input is empty
 * 4. Refreshes the send button via [MessageFragment.refreshSendButton]
 */
class SearchTextWatcher(private val owner: MessageFragment) : TextWatcher {
    /**
     * The lengths before and after a change are compared to detect deletions.
     */
    private var prevLength = 0
    private var currentLength = 0
    /**
     * Captures the text length before a change.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        Log.d(LogTags.tag(this), "beforeTextChanged: ")
        prevLength = s?.length ?: 0
    }

    /**
     * Handles deletion tracking, mention detection and the send button state.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        try {
            currentLength = s?.length ?: 0
            if (prevLength > currentLength) {
                // Deletions are reported before the insertion check, so the mentions state is
                // updated even while a mention is being inserted.
                owner.mentionsFragment?.onTextDeleted(owner.binding.edtChat.getSelectionEnd())
            }
            // Text inserted by the mentions fragment itself is not treated as a new query.
            if (MentionsFragment.IsUpdating()) return
            Log.d(LogTags.tag(this), "onTextChanged: $s")
            Log.d(LogTags.tag(this), "onTextChanged: startIndex $start : ${if ((s?.length?:0) > start) s.toString()[start] else ""}")

            // The live field text is read here rather than s, though both should hold the same
            // content.
            val sStr = owner.binding.edtChat.getText().toString()

            owner.refreshSendButton()

            // An '@' typed at the start of the field or after a space starts a mention.
            if (sStr.length > start && sStr[start] == '@' && (sStr.length == 1 || start == 0 || (sStr.length > start - 1 && sStr.get(start - 1) == ' '))) {
                owner.mentionsFragment?.isMentionPending = true
                owner.mentionsFragment?.mentionStart = start
                Log.d(LogTags.tag(this), "onTextChanged: @ searching ${owner.mentionsFragment?.isMentionPending}")
            }
            if (owner.mentionsFragment != null && owner.mentionsFragment!!.isMentionPending) {
                // The query runs from the mention start through the changed character. Example:
                // for mention start 3 and "hi @jo" with start 5, the query is "@jo".
                Log.d(LogTags.tag(this), "onTextChanged: search index ${owner.mentionsFragment?.mentionStart} : ${sStr.substring(owner.mentionsFragment!!.mentionStart, if (start + 1 > sStr.length) start else start + 1)}")
                owner.mentionsFragment?.onQueryChanged(sStr.substring(owner.mentionsFragment!!.mentionStart, if (start + 1 > sStr.length) start else start + 1))
            }
            if (owner.binding.edtChat.getText() == null || owner.binding.edtChat.getText()!!.length == 0) {
                owner.binding.clearInputView.setVisibility(View.GONE)
            }

            owner.onMessageTextChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Captures the text length after a change.
     */
    override fun afterTextChanged(editable: Editable?) {
        currentLength = editable?.length ?: 0
    }
}
