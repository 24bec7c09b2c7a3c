// Stands in for Compose Foundation's ColumnScope under its shortened name (c0.h_2): the prism menu's
// content.
package c0

typealias h_2 = androidx.compose.foundation.layout.ColumnScope
