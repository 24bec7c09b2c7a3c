/*
 * Tracks touches on a TextView's text. Each event is mapped to the ClickableSpan under the finger.
 * The span hit on ACTION_DOWN is kept as activeSpan, and while the finger is pressed a
 * BackgroundColorSpan in the view's highlightColor, plus a selection, is painted over the span
 * under it. On ACTION_UP the span's onClick fires only when the finger is still on activeSpan, and
 * reset then clears the gesture state and the highlight. The companion builds one instance,
 * installs it as movementMethod on each given view, and can linkify them first.
 */
package textutil

import android.graphics.RectF
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.MotionEvent
import android.widget.TextView
import app.resources.IdRes

/**
 * A [android.text.method.MovementMethod] that gives [ClickableSpan]s
 * relevant touch feedback.
 *
 * When a TextView is using this movement method, touch events will produce feedback on the text:
 *
 * 1.The ClickableSpan that would be activated if you lifted your finger is set as selected.
 *
 * 2.When the touch is currently active over a ClickableSpan the links associated range of text is colored with the TextViews [highlightColor][TextView.getHighlightColor]
 *
 * This movement method doesn't support long presses.
 */
class LinkHighlightMovementMethod private constructor() : LinkMovementMethod() {
    /**
     * Set only on ACTION_DOWN, so every later event of the gesture is compared against the span
     * where the press began; null means the press did not start on a link.
     */
    private var activeSpan: ClickableSpan? = null
    private var pendingAction: DelayedTask? = null

    /**
     * Reused on every event to hold the bounds of the touched line, so hit-testing allocates
     * nothing.
     */
    private val lineBounds = RectF()

    /**
     * True while applyHighlight's BackgroundColorSpan is in the text; apply and remove both check
     * it, so at most one highlight span is added and each is removed once.
     */
    private var highlighted: Boolean = false
    /**
     * Hash of the last TextView seen; when a different view's hash arrives, that view's
     * autoLinkMask is set to 0.
     */
    private var lastTextHash: Int = 0
    private var dispatched: Boolean = false

    class SpanInfo private constructor(val span: ClickableSpan?, private val url: String) {
        companion object {
            /**
             * For a URLSpan the url is its target; for any other span it is the text the span
             * covers, e.g. a span over "docs" at offsets 4..8 gives "docs". The text must be
             * Spanned, or the cast throws.
             */
            fun create(textView: TextView, span: ClickableSpan?): SpanInfo {
                val text = textView.text as Spanned
                val url: String
                if (span is URLSpan) {
                    url = span.url
                } else {
                    url = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString()
                }
                return SpanInfo(span, url)
            }
        }
    }

    /**
     * Runs on ACTION_UP and ACTION_CANCEL so the next ACTION_DOWN starts with no active span and
     * no highlight.
     */
    private fun reset(view: TextView) {
        dispatched = false
        activeSpan = null
        removeHighlight(view)
        releaseTouch(view)
    }

    private fun dispatchClick(view: TextView, span: ClickableSpan?) {
        SpanInfo.create(view, span).span!!.onClick(view)
    }

    /**
     * Moves the touch point into layout coordinates by subtracting the total padding and adding
     * the scroll, e.g. x 50 with padding 10 and scrollX 0 gives 40. A span is returned only when
     * the point lies inside the line's drawn bounds, so a tap in blank space after a short line is
     * not snapped to the nearest character's link.
     */
    private fun findClickableSpan(view: TextView, text: Spannable, event: MotionEvent): ClickableSpan? {
        val x = event.x.toInt() - view.totalPaddingLeft + view.scrollX
        val y = event.y.toInt() - view.totalPaddingTop + view.scrollY

        val layout = view.layout
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        lineBounds.left = layout.getLineLeft(line)
        lineBounds.top = layout.getLineTop(line).toFloat()
        lineBounds.right = lineBounds.left + layout.getLineWidth(line)
        lineBounds.bottom = layout.getLineBottom(line).toFloat()

        if (lineBounds.contains(x.toFloat(), y.toFloat())) {
            // An empty range at the offset returns the spans covering that character; the first
            // non-null one wins.
            val spans = text.getSpans(offset, offset, ClickableSpan::class.java)
            for (span in spans) {
                if (span != null) {
                    return span
                }
            }
        }
        return null
    }

    /**
     * Highlights and selects exactly the span's range; if a highlight is already shown, it returns
     * without moving it to the new span.
     */
    private fun applyHighlight(view: TextView, span: ClickableSpan, text: Spannable) {
        if (highlighted) {
            return
        }
        highlighted = true

        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)

        val highlightBackgroundSpan = BackgroundColorSpan(view.highlightColor)
        text.setSpan(highlightBackgroundSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Stored on the view because removeHighlight receives only the view and must find this
        // exact span object to remove it.
        view.setTag(IdRes.bettermovementmethod_highlight_background_span, highlightBackgroundSpan)
        Selection.setSelection(text, start, end)
    }

    private fun releaseTouch(view: TextView) {}

    private fun removeHighlight(view: TextView) {
        if (!highlighted) {
            return
        } else {
            highlighted = false
        }

        val text = view.text as Spannable

        val highlightBackgroundSpan = view.getTag(IdRes.bettermovementmethod_highlight_background_span) as BackgroundColorSpan
        text.removeSpan(highlightBackgroundSpan)

        Selection.removeSelection(text)
    }

    override fun onTouchEvent(textView: TextView, text: Spannable, event: MotionEvent): Boolean {
        if (lastTextHash != textView.hashCode()) {
            lastTextHash = textView.hashCode()
            textView.autoLinkMask = 0
        }

        var handled = false
        val position = findClickableSpan(textView, text, event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activeSpan = position
            }
        }

        // True whenever the gesture began on a span, so MOVE and UP events are consumed even after
        // the finger leaves the link.
        handled = activeSpan != null

        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (position != null) {
                applyHighlight(textView, position, text)

            }
            MotionEvent.ACTION_CANCEL -> {
                reset(textView)
                return false
            }
            // The highlight follows the finger: it is shown while over a span and removed once the
            // finger is over no span.
            MotionEvent.ACTION_MOVE -> {
                if (position != activeSpan) {
                    releaseTouch(textView)
                }
                if (dispatched) {
                    return handled
                }
                if (position != null) {
                    applyHighlight(textView, position, text)
                } else {
                    removeHighlight(textView)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Clicks only when the lift lands on the same span the press began on; handled
                // rules out a null activeSpan.
                if (!dispatched && handled && position == activeSpan) {
                    dispatchClick(textView, position)
                }
                reset(textView)
            }
            else -> return false
        }

        return handled
    }

    companion object {

        /**
         * All given views share the returned instance, so they also share its gesture and
         * highlight state.
         */
        fun attachTo(mask: Int, vararg textViews: TextView): LinkHighlightMovementMethod {
            val instance = createMethod()
            for (textView in textViews) {
                applyTo(mask, instance, textView)
            }
            return instance
        }

        fun createMethod(): LinkHighlightMovementMethod {
            return LinkHighlightMovementMethod()
        }

        /**
         * Any mask other than -2 runs Linkify.addLinks on the view with that mask.
         */
        private fun applyTo(mask: Int, instance: LinkHighlightMovementMethod, textView: TextView) {
            textView.movementMethod = instance
            // -2 leaves the text's links as they are
            if (mask != -2)
                Linkify.addLinks(textView, mask)
        }
    }

    abstract class DelayedTask : Runnable
}
