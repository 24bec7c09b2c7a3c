// Stands in for kotlin.collections' CollectionsKt under its shortened name (ho.s_2); B0 is
// sortedWith, o emptyList and r listOf(array); each hands on to it.
package ho

object s_2 {
    /** sortedWith */
    @JvmStatic
    fun <T> B0(items: Iterable<T>, comparator: Comparator<in T>): List<T> = items.sortedWith(comparator)

    /** emptyList */
    @JvmStatic
    fun <T> o(): List<T> = emptyList()

    /** listOf(elements) */
    @JvmStatic
    fun <T> r(elements: Array<out T>): List<T> = listOf(*elements)
}
