package app.meeting

/**
 * Values by key, each read and write under one lock: a plugin keeps its web view here.
 */
class SynchronizedStore {
    private val values = mutableMapOf<String, Any>()

    /** The value under [key], or what [create] gives when there is none (create stores it itself). */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> lookupOrExecute(key: String, create: () -> T): T = (values[key] as T?) ?: create()

    @Synchronized
    fun put2(key: String, value: Any) {
        values[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> lookupOrThrow(key: String): T = (values[key] ?: throw NoSuchElementException(key)) as T

    inline fun <reified T> lookupAs(key: String): T? = lookup(key) as? T

    @Synchronized
    fun lookup(key: String): Any? = values[key]

    @Synchronized
    fun remove(key: String) {
        values.remove(key)
    }
}
