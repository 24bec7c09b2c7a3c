/*
 * Collects pattern rules through chained addPattern calls, then applyTo turns each match of each
 * rule, in the order added, into a coloured, non-underlined clickable span over the TextView's
 * current text. Rules added after applyTo only take effect on a later applyTo call.
 */
package com.galridex.reader.utility

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import java.util.regex.Pattern

/**
 * Makes the parts of a TextView's text that match given patterns clickable, each in its colour,
 * handing the matched text to the pattern's click action.
 */
class PatternLinkifier {
    private class Rule(val pattern: Pattern, val color: Int, val onClick: (String) -> Unit)

    private val rules = ArrayList<Rule>()

    fun addPattern(pattern: Pattern, color: Int, onClick: (String) -> Unit): PatternLinkifier {
        rules.add(Rule(pattern, color, onClick))
        return this
    }

    fun applyTo(textView: TextView) {
        val text = SpannableString(textView.text)
        for (rule in rules) {
            val matcher = rule.pattern.matcher(text)
            while (matcher.find()) {
                // Captured per match, so each span reports its own text: with pattern \d+ on
                // "a12b3", the clicks give "12" and "3".
                val matched = matcher.group()
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = rule.onClick(matched)
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = rule.color
                        ds.isUnderlineText = false
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.setText(text, TextView.BufferType.SPANNABLE)
        // Without this movement method the spans still draw, but taps on them do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
