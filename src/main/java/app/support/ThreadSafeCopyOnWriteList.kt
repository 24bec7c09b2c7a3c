/*
 * Wraps a CopyOnWriteArrayList so writers take turns on a ReentrantLock while readers go straight
 * to the backing list without locking. Every write replaces the backing array, so each read and
 * each iterator sees one complete snapshot from the moment it starts. The lock lets a multi-step
 * write such as removeIf check and then remove without another writer acting in between.
 */
package app.support

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ThreadSafeCopyOnWriteList<T> : MutableList<T> {
    private var items = CopyOnWriteArrayList<T>()
    private val lock = ReentrantLock()

    override fun add(element: T): Boolean = lock.withLock { items.add(element) }

    override fun addAll(index: Int, elements: Collection<T>): Boolean =
        lock.withLock { items.addAll(index, elements) }

    /**
     * CopyOnWriteArrayList iterators walk a snapshot and throw UnsupportedOperationException on
     * remove, set or add.
     */
    override fun listIterator(): MutableListIterator<T> = items.listIterator()

    override fun listIterator(index: Int): MutableListIterator<T> = items.listIterator(index)

    override fun remove(element: T): Boolean = lock.withLock { items.remove(element) }

    override fun removeAt(index: Int): T = lock.withLock { items.removeAt(index) }

    override fun add(index: Int, element: T) {
        lock.withLock { items.add(index, element) }
    }

    override fun addAll(elements: Collection<T>): Boolean =
        lock.withLock { items.addAll(elements) }

    override fun clear() = lock.withLock { items.clear() }

    override fun contains(element: T): Boolean = items.contains(element)

    override fun containsAll(elements: Collection<T>): Boolean = items.containsAll(elements)

    override fun get(index: Int): T = items[index]

    /** A copy of the current elements. */
    fun getItems(): List<T> = items.toList()

    /**
     * Rebuilds the list under the lock; the removal replaces the contents in one step, so unlocked
     * readers never see it partly rebuilt.
     */
    fun removeIf(predicate: (T) -> Boolean): Boolean = lock.withLock {
        val countBefore = items.size
        // This list is built only to learn whether any element matches. For example, [1, 2, 3]
        // with an is-even predicate gives size 2 against 3, so removal proceeds, and the predicate
        // then runs twice on each element.
        val filtered = items.filterNot(predicate)

        // When nothing matches, the list is left untouched and false is returned.
        if (filtered.size == countBefore) return false

        items.removeIf { predicate(it) }
        true
    }

    override fun indexOf(element: T): Int = items.indexOf(element)

    override fun isEmpty(): Boolean = items.isEmpty()

    override fun iterator(): MutableIterator<T> = items.iterator()

    /**
     * Returns the backing list itself rather than a copy, so the caller sees later writes.
     */
    fun backingList(): List<T> = items

    override fun lastIndexOf(element: T): Int = items.lastIndexOf(element)

    override fun removeAll(elements: Collection<T>): Boolean =
        lock.withLock { items.removeAll(elements.toSet()) }

    override val size: Int
        get() = items.size

    // Returns a copy, not a view of this list.
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> =
        items.subList(fromIndex, toIndex).toMutableList()

    override fun retainAll(elements: Collection<T>): Boolean =
        lock.withLock { items.retainAll(elements.toSet()) }

    override fun set(index: Int, element: T): T = lock.withLock { items.set(index, element) }
}
