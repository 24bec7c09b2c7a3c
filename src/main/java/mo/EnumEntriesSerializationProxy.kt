/*
 * Keeps only the enum class, taken from the array's component type, and on deserialization
 * rebuilds entries from its constants.
 */
package mo

import java.io.Serializable

class EnumEntriesSerializationProxy<E : Enum<E>>(entries: Array<E>) : Serializable {
    private companion object {
        private const val serialVersionUID: Long = 0L
    }

    @Suppress("UNCHECKED_CAST")
    private val u: Class<E> = entries::class.java.componentType!! as Class<E>

    private fun readResolve(): Any = enumEntries(u.enumConstants)
}
