// Stands in for kotlinx.coroutines' newSingleThreadContext(name) under its shortened name (ep.y2_2.b).
package ep

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.newSingleThreadContext

object y2_2 {
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @JvmStatic
    fun b(name: String): ExecutorCoroutineDispatcher = newSingleThreadContext(name)
}
