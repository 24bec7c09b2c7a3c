// Stands in for kotlinx.atomicfu's atomic(Int) factory under its shortened name (dp.b_2.c).
package dp

object b_2 {
    /** atomic(initial) */
    fun c(initial: Int): c_2 = c_2(initial)
}
