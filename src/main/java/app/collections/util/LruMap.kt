/*
 * Wraps a LinkedHashMap built in access order, so each get or put moves that entry to the end and
 * entries() iterates from least to most recently used; nothing here evicts entries.
 */
package app.collections.util

class LruMap(initialCapacity: Int, loadFactor: Float) {
    private val cache: LinkedHashMap<Any, Any>

    init {
        cache = LinkedHashMap(initialCapacity, loadFactor, true)
    }

    operator fun get(key: Any): Any? {
        return cache[key]
    }

    fun entries(): MutableSet<MutableMap.MutableEntry<Any, Any>> {
        return cache.entries
    }

    val isEmpty: Boolean
        get() = cache.isEmpty()

    fun put(key: Any, value: Any): Any? {
        return cache.put(key, value)
    }

    fun remove(key: Any): Any? {
        return cache.remove(key)
    }
}
