/*
 * Wraps a MutableList so that every operation runs under one ReentrantLock, letting several
 * threads share the list. Iterators, subList, getItems and toSnapshot copy the elements under the
 * lock and return the copy. Later changes to this list do not show through such a copy, and
 * changes made through the copy do not reach the list. The predicate helpers run their whole scan
 * inside the lock, so each answer is consistent against concurrent writers.
 */
package app.support

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class LockedList<T>() : MutableList<T> {
    /**
     * The lock is reentrant, so a predicate or transform passed to the helpers may call back into
     * this list on the same thread without deadlocking.
     */
    private val lock = ReentrantLock()
    private val items: MutableList<T> = mutableListOf()

    override fun add(element: T): Boolean = lock.withLock { items.add(element) }

    override fun addAll(index: Int, elements: Collection<T>): Boolean =
        lock.withLock { items.addAll(index, elements) }

    // Iterators walk over a copy taken under the lock.
    override fun listIterator(): MutableListIterator<T> =
        lock.withLock { items.toMutableList().listIterator() }

    override fun listIterator(index: Int): MutableListIterator<T> =
        lock.withLock { items.toMutableList().listIterator(index) }

    override fun remove(element: T): Boolean = lock.withLock { items.remove(element) }

    override fun removeAt(index: Int): T = lock.withLock { items.removeAt(index) }

    override fun add(index: Int, element: T) = lock.withLock { items.add(index, element) }

    /**
     * The predicate runs while the lock is held, so a slow predicate makes every other reader and
     * writer wait until the scan ends.
     */
    fun anyMatch(predicate: (T) -> Boolean): Boolean = lock.withLock { items.any(predicate) }

    override fun addAll(elements: Collection<T>): Boolean =
        lock.withLock { items.addAll(elements) }

    /**
     * transform must return the element type, and the result is a new list; the stored list is not
     * replaced.
     */
    fun mapToList(transform: (T) -> T): List<T> =
        lock.withLock { items.map(transform) }

    fun filterToList(predicate: (T) -> Boolean): List<T> =
        lock.withLock { items.filter(predicate) }

    fun noneMatch(predicate: (T) -> Boolean): Boolean =
        lock.withLock { items.none(predicate) }

    fun firstOrNull(predicate: (T) -> Boolean): T? =
        lock.withLock { items.firstOrNull(predicate) }

    override fun clear() = lock.withLock { items.clear() }

    override fun contains(element: T): Boolean = lock.withLock { items.contains(element) }

    override fun containsAll(elements: Collection<T>): Boolean =
        lock.withLock { items.containsAll(elements) }

    override fun get(index: Int): T = lock.withLock { items[index] }

    /** A copy of the current elements, taken under the lock. */
    fun getItems(): List<T> = lock.withLock { items.toList() }

    override fun indexOf(element: T): Int = lock.withLock { items.indexOf(element) }

    override fun isEmpty(): Boolean = lock.withLock { items.isEmpty() }

    /**
     * Calling remove on this iterator removes from the copy only, not from this list.
     */
    override fun iterator(): MutableIterator<T> = lock.withLock { items.toMutableList().iterator() }

    fun toSnapshot(): List<T> = lock.withLock { items.toList() }

    override fun lastIndexOf(element: T): Int = lock.withLock { items.lastIndexOf(element) }

    override fun removeAll(elements: Collection<T>): Boolean =
        lock.withLock { items.removeAll(elements) }

    override fun retainAll(elements: Collection<T>): Boolean =
        lock.withLock { items.retainAll(elements) }

    override fun set(index: Int, element: T): T = lock.withLock { items.set(index, element) }

    override val size: Int
        get() = lock.withLock { items.size }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> =
        lock.withLock { items.subList(fromIndex, toIndex).toMutableList() }
}
