/*
 * A read-only list over an enum's constants array, with constant-time lookups by ordinal,
 * serialized through a proxy.
 */
package mo

import java.io.Serializable
import kotlin.enums.EnumEntries

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : EnumEntries<E>,
    AbstractList<E>(), Serializable {
    /**
     * Java serialization writes the proxy in place of this list.
     */
    private fun writeReplace(): Any = EnumEntriesSerializationProxy(entries)

    override val size: Int get() = entries.size

    override fun contains(element: E): Boolean {
        // Check by identity
        val ordinal = element.ordinal
        // getOrNull stops an out-of-range ordinal from throwing; the identity check rejects
        // another enum's constant with the same ordinal.
        return entries.getOrNull(ordinal) === element
    }

    override fun get(index: Int): E {
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        if (entries.getOrNull(ordinal) !== element)
            return -1
        return ordinal
    }

    /**
     * Constants are unique, so the first and last index match.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
