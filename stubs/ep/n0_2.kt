// Stands in for kotlinx.coroutines' CoroutineScope under its shortened name (ep.n0_2).
package ep

import kotlinx.coroutines.CoroutineScope

interface n0_2 : CoroutineScope
