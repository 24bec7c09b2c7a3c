@file:JvmName("EnumEntriesKt")

package mo

import kotlin.enums.EnumEntries

/**
 * Returns a new effectively immutable view of the given entries array.
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
    // The array is stored without copying, so it must not change afterwards.
    return EnumEntriesList(entries)
}
