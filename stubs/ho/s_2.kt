// Stands in for kotlin.collections' CollectionsKt under its shortened name (ho.s_2); B0 is
// sortedWith and hands on to it.
package ho

object s_2 {
    /** sortedWith */
    @JvmStatic
    fun <T> B0(items: Iterable<T>, comparator: Comparator<in T>): List<T> = items.sortedWith(comparator)
}
