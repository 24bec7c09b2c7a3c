/*
 * Provides shared empty arrays, binary search over the sorted prefix of int and long arrays, and
 * helpers that round a requested capacity up to a byte size of a power of two minus 12.
 */
@file:JvmName("ArrayUtils")

package app.collections.util

@JvmField
val EMPTY_INTS = IntArray(0)

@JvmField
val EMPTY_LONGS = LongArray(0)

@JvmField
val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        val midVal = array[mid]

        if (midVal < value) lo = mid + 1
        else if (midVal > value) hi = mid - 1
        else return mid
    }

    // When the value is not found, this returns the bitwise inverse of the insertion point, which
    // is negative; searching 5 in [1,3,7] ends with lo=2 and returns -3.
    return lo.inv()
}

fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        val midVal = array[mid]

        if (midVal < value) lo = mid + 1
        else if (midVal > value) hi = mid - 1
        else return mid
    }

    return lo.inv()
}

fun objectsEqual(a: Any?, b: Any?): Boolean {
    return a == b
}

fun idealByteArraySize(need: Int): Int {
    // Picks the smallest candidate that fits: need 10 skips i=4 (4 bytes) and returns 20 from i=5.
    for (i in 4 until 30 + 2) if (need <= (1 shl i) - 12) return (1 shl i) - 12
    return need
}

fun idealIntArraySize(need: Int): Int {
    // Works in bytes and converts back: need 3 is 12 bytes, which rounds to 20, giving 5 ints.
    return idealByteArraySize(need * 4) / 4
}

fun idealLongArraySize(need: Int): Int {
    return idealByteArraySize(need * 8) / 8
}
