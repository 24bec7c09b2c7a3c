// Stands in for kotlinx.coroutines' CoroutineDispatcher under its shortened name (ep.j0_2).
package ep

typealias j0_2 = kotlinx.coroutines.CoroutineDispatcher
