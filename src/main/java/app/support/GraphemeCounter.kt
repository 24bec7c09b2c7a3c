/*
 * Counts grapheme clusters with ICU's character BreakIterator, so an emoji sequence counts as one,
 * and an empty string gives 0.
 */
package app.support

import android.icu.text.BreakIterator

internal object GraphemeCounter {
    fun countGraphemes(text: String): Int {
        val iter = BreakIterator.getCharacterInstance()
        iter.setText(text)
        var count = 0
        while (iter.next() != BreakIterator.DONE) {
            count++
        }
        return count
    }
}
