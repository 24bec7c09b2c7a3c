// Stands in for kotlinx.atomicfu's AtomicInt under its shortened name (dp.c_2), handed on to the
// JVM's AtomicInteger that atomicfu itself compiles to; a() is getAndIncrement.
package dp

import java.util.concurrent.atomic.AtomicInteger

class c_2(initial: Int) {
    private val value = AtomicInteger(initial)

    /** getAndIncrement */
    fun a(): Int = value.getAndIncrement()
}
