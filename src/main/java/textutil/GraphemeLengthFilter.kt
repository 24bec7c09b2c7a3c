package textutil

import android.icu.text.BreakIterator
import android.text.InputFilter
import android.text.Spanned
import app.support.GraphemeCounter

class GraphemeLengthFilter(maxLength: Int) : InputFilter.LengthFilter(maxLength) {

    override fun filter(
        source: CharSequence?, // The new text being inserted
        start: Int,            // The start of the new characters in source
        end: Int,              // The end of the new characters in source
        dest: Spanned?,        // The text that the new text will be inserted into
        dstart: Int,           // The start of the replacement range in dest
        dend: Int              // The end of the replacement range in dest
    ): CharSequence? {
        // Returning null accepts the input unchanged.
        if (source == null || dest == null) {
            return null
        }

        val sourceString = source.toString()
        val destString = dest.toString()

        // 1. Calculate how many graphemes are currently in the destination text,
        //    excluding the part that is about to be replaced.
        val destGraphemesOutsideRange = countGraphemesOutsideRange(destString, dstart, dend)

        // 2. Calculate how many more graphemes we are allowed to add.
        val remainingAllowed = max - destGraphemesOutsideRange

        // Returning an empty string rejects the whole insertion.
        if (remainingAllowed <= 0) {
            // No more graphemes are allowed.
            return ""
        }

        // 3. Calculate how many graphemes are in the new text we're trying to add.
        val sourceGraphemes = countGraphemesInRange(sourceString, start, end)

        // Returning null keeps the source exactly as it is.
        if (sourceGraphemes <= remainingAllowed) {
            // The entire new text can be accepted.
            return null // Allow as is
        } else {
            // The new text is too long. We must truncate it by graphemes.
            val startGraphemeIndex = countGraphemesInRange(sourceString, 0, start)
            val truncatedEnd = startGraphemeIndex + remainingAllowed
            return try {
                substringByGraphemes(sourceString, startGraphemeIndex, truncatedEnd)
            } catch (e: Exception) {
                // If truncation fails for any reason, reject the change.
                ""
            }
        }
    }

    companion object {

        fun countGraphemesInRange(text: String, start: Int, end: Int): Int {
            // Indices are in UTF-16 units. start must not exceed end, and end must not exceed the
            // text length.
            if (start < 0 || end > text.length || start > end) {
                throw IllegalArgumentException(
                    "Invalid start or end indices. " +
                            "start $start , end $end, length ${text.length}"
                )
            }
            // An empty range has zero graphemes, so the iterator is skipped.
            if (start == end) {
                return 0
            }

            var count = 0
            val breakIterator = BreakIterator.getCharacterInstance()
            breakIterator.setText(text)

            var currentGraphemeEnd = breakIterator.first()

            // 1. Quickly advance to the break iterator position that is >= start
            while (currentGraphemeEnd != BreakIterator.DONE && currentGraphemeEnd < start) {
                currentGraphemeEnd = breakIterator.next()
            }

            // 2. Count graphemes until the break iterator position is >= end
            while (currentGraphemeEnd != BreakIterator.DONE && currentGraphemeEnd < end) {
                count++
                currentGraphemeEnd = breakIterator.next()
            }

            return count
        }

        fun countGraphemesOutsideRange(text: String, start: Int, end: Int): Int {
            if ((start < 0) || (end > text.length) || (start > end)) {
                throw IllegalArgumentException(
                    "Invalid start or end indices. " +
                            "start $start , end $end, length ${text.length}"
                )
            }
            // Empty text, or a range with nothing to replace, needs no boundary walk.
            if (text.isEmpty()) {
                return 0
            }
            if (start == end) {
                return GraphemeCounter.countGraphemes(text)
            }

            var count = 0
            val breakIterator = BreakIterator.getCharacterInstance()
            breakIterator.setText(text)

            var currentGraphemeEnd = breakIterator.first()

            // 1. Count the boundaries that lie before the start index
            while (currentGraphemeEnd != BreakIterator.DONE && currentGraphemeEnd < start) {
                count++ // Count graphemes *before* the range
                currentGraphemeEnd = breakIterator.next()
            }

            // 2. Skip the boundaries *inside* the range
            while (currentGraphemeEnd != BreakIterator.DONE && currentGraphemeEnd < end) {
                currentGraphemeEnd = breakIterator.next()
            }

            // 3. Count the remaining boundaries after the range
            while (breakIterator.next() != BreakIterator.DONE) {
                count++ // Count graphemes *after* the range
            }

            return count
        }
        /**
         * Extracts a substring from a string based on grapheme cluster indices.
         *
         * @param text The string to find the substring in.
         * @param startGraphemeIndex The starting grapheme cluster index (inclusive, 0-based).
         * @param endGraphemeIndex The ending grapheme cluster index (exclusive).
         * @return The extracted substring.
         */
        fun substringByGraphemes(text: String, startGraphemeIndex: Int, endGraphemeIndex: Int): String {
            // Validate indices
            if (startGraphemeIndex < 0 || endGraphemeIndex < startGraphemeIndex) {
                throw IllegalArgumentException("Invalid start or end indices")
            }

            val breakIterator = BreakIterator.getCharacterInstance()
            breakIterator.setText(text)

            // Walk the boundaries, remembering the start boundary and stopping at the end boundary.
            var startCharIndex = -1
            var currentGraphemeIndex = 0
            var boundary = breakIterator.first() // Start at the beginning of the string

            while (boundary != BreakIterator.DONE) {
                if (currentGraphemeIndex == startGraphemeIndex) {
                    startCharIndex = boundary
                }
                if (currentGraphemeIndex == endGraphemeIndex) {
                    break // Found the end boundary
                }
                currentGraphemeIndex++
                boundary = breakIterator.next()
            }

            // Final check for invalid indices that went out of bounds
            if (startCharIndex == -1 || endGraphemeIndex != currentGraphemeIndex) {
                throw IllegalArgumentException("Start or end index is out of bounds")
            }

            // If the iterator ran out, the end is the end of the string.
            val endCharIndex = if (boundary == BreakIterator.DONE) text.length else boundary

            // Use standard substring with the character indices.
            return text.substring(startCharIndex, endCharIndex)
        }
    }
}
