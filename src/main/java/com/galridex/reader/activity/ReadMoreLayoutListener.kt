/*
 * Cuts a TextView down to a given number of lines, appends a suffix and passes the result to the
 * landing page activity's createSpannableLink to turn it into a link. It runs once after layout,
 * when line ends are known, and unregisters itself first so its own text changes don't trigger it
 * again.
 */
package com.galridex.reader.activity

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ViewTreeObserver
import android.widget.TextView

class ReadMoreLayoutListener(  private val view: TextView,
                               private val line: Int,
                               private val suffix: String,
                               private val activity: CourseLandingPageActivity,
                               private val expandable: Boolean) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        // A count of 0 is cut at the end of the first line, the same as a count of 1.
        if(line == 0) {
            val lineEndIndex = view.layout.getLineEnd(0)
            // The cut keeps lineEnd - suffix.length + 1 characters, with a floor of 0. A first
            // line ending at 40 with a 9-character suffix keeps 32 characters, then adds a space
            // and the suffix.
            var text = "${view.text.subSequence(0, (lineEndIndex - suffix.length + 1).coerceAtLeast(0))} $suffix"
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(
                activity.createSpannableLink(Html.fromHtml(view.text.toString()) , view , line, suffix,expandable),
                TextView.BufferType.SPANNABLE
            )
        }
        else if (line > 0 && view.lineCount >= line) {
            val lineEndIndex = view.layout.getLineEnd(line - 1)
            var text = "${view.text.subSequence(0, (lineEndIndex - suffix.length + 1).coerceAtLeast(0))} $suffix"
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(
                activity.createSpannableLink(Html.fromHtml(view.text.toString()) , view , line, suffix,expandable),
                TextView.BufferType.SPANNABLE
            )
        }

        else {
            // When the text has fewer lines than requested, or the count is negative, the whole
            // text gets the suffix, and the text's end index instead of the line count is passed
            // on.
            val lineEndIndex = view.layout.getLineEnd(view.layout.lineCount - 1)
            var text = "${view.text.subSequence(0, lineEndIndex)} $suffix"
            view.text = text
            view.movementMethod = LinkMovementMethod.getInstance()
            view.setText(
                activity.createSpannableLink(Html.fromHtml(view.text.toString()), view, lineEndIndex, suffix, expandable),
                TextView.BufferType.SPANNABLE
            )
        }
    }
}
