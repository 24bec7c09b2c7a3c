// Stands in for kotlinx.coroutines' CoroutineScope under its shortened name (ep.n0_2), a type of its own:
// BaseController.getScope() returns it, and typed CoroutineScope its JVM signature would clash with the
// subclasses' own `scope` properties.
package ep

import kotlinx.coroutines.CoroutineScope

interface n0_2 : CoroutineScope
