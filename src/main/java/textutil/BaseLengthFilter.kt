package textutil

import android.text.InputFilter
import app.support.GraphemeCounter

/**
 * The LengthFilter limit is fixed at 0. Subclasses count by grapheme through countGraphemes.
 */
abstract class BaseLengthFilter protected constructor() :
    InputFilter.LengthFilter(0) {
    companion object {
        /**
         * Counts the number of grapheme clusters in a given string.
         */
        fun countGraphemes(text: String): Int {
            return GraphemeCounter.countGraphemes(text)
        }
    }
}
