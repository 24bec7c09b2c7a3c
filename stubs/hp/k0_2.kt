// Stands in for kotlinx.coroutines' MainScope() under its shortened name (hp.k0_2): a scope on the
// main thread with a supervisor job, handed on to the real one.
package hp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class k0_2 : CoroutineScope by MainScope()
