@file:JvmName("b_2")

package mo

/**
 * Returns a new effectively immutable view of the given entries array.
 */
public fun <E : Enum<E>> a(entries: Array<E>): a_2<E> {
    // The array is stored without copying, so it must not change afterwards.
    return c_2(entries)
}
