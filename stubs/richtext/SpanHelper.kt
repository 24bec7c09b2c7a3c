// Markwon (io.noties.markwon, served) under the name the pinned-message list uses (richtext.SpanHelper):
// create() builds a Markwon, render() sets a text's markdown on a view as Markwon.setMarkdown does.
package richtext

import android.content.Context
import android.widget.TextView
import io.noties.markwon.Markwon

class SpanHelper private constructor(private val markwon: Markwon) {

    fun render(textView: TextView, markdown: String) = markwon.setMarkdown(textView, markdown)

    companion object {
        @JvmStatic
        fun create(context: Context): SpanHelper = SpanHelper(Markwon.create(context))
    }
}
