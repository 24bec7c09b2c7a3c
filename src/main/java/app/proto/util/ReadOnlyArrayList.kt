/*
 * A read-only, random-access list over a private ArrayList copy, so later changes to the source
 * list aren't seen. Serialization writes Collections.unmodifiableList over that copy in its place.
 */
package app.proto.util

import java.io.ObjectStreamException
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.RandomAccess

class ReadOnlyArrayList<T>(list: List<T>) : AbstractList<T>(), RandomAccess, Serializable {

    private val items = ArrayList(list)

    override val size: Int
        get() = items.size

    override fun get(index: Int): T = items[index]

    /**
     * The cast only restores the Array<Any?> type; the elements are copied into a new array each
     * call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun toArray(): Array<Any?> = items.toArray(arrayOf<Any?>()) as Array<Any?>

    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any = Collections.unmodifiableList(items)
}
