// Stands in for Compose Foundation's LazyItemScope under its shortened name (d0.b_2): the real interface.
package d0

typealias b_2 = androidx.compose.foundation.lazy.LazyItemScope
