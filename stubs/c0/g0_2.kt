// Stands in for Compose Foundation's RowScope under its shortened name (c0.g0_2).
package c0

typealias g0_2 = androidx.compose.foundation.layout.RowScope
