// Stands in for kotlinx.coroutines' Dispatchers.Main under its shortened name (ep.b1_2.a).
package ep

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object b1_2 {
    @JvmStatic
    fun a(): MainCoroutineDispatcher = Dispatchers.Main
}
