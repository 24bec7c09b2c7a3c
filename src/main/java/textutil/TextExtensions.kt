package textutil

import com.google.android.material.textfield.TextInputEditText

object TextExtensions {
    fun String.truncateWithEllipsis(maxLength: Int): String {
        // The cut is by UTF-16 units, and the result can be up to maxLength + 3 characters long.
        return if (this.length > maxLength) this.substring(0, maxLength) + "..." else this
    }

    val Char.isLatinLetter: Boolean
        get() = this in 'a'..'z' || this in 'A'..'Z'


    /**
     * Extension function to add a grapheme-based maximum length filter to a TextInputEditText.
* calls [setFilters] to apply the new filter to [TextInputEditText].
     */
    fun TextInputEditText.addMaxLengthFilter(maxLength: Int) {
        // Existing filters are kept, and the grapheme filter is appended after them.
        val currentFilters = filters.toMutableList()
        currentFilters.add(GraphemeLengthFilter(maxLength))
        filters = currentFilters.toTypedArray()
    }

}
