// Stands in for Compose Foundation's BoxScope under its shortened name (c0.c_2): the full-screen
// dialog's content.
package c0

typealias c_2 = androidx.compose.foundation.layout.BoxScope
