// Stands in for kotlinx.coroutines' CoroutineScope(context) factory under its shortened name
// (ep.o0_2.a), handed on to the real one.
package ep

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

object o0_2 {
    @JvmStatic
    fun a(context: CoroutineContext): n0_2 {
        val scope = CoroutineScope(context)
        return object : n0_2 {
            override val coroutineContext: CoroutineContext get() = scope.coroutineContext
        }
    }
}
