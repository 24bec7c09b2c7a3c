// Stands in for the stdlib's array extensions (kotlin.collections.ArraysKt) under their shortened name
// ho.l_2: w0(array) is toList().
package ho

object l_2 {
    @JvmStatic
    fun <T> w0(array: Array<out T>): List<T> = array.toList()
}
