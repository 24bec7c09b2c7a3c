// Stands in for Material 3's ButtonColors under its shortened name (t0.o_2): the real class.
package t0

typealias o_2 = androidx.compose.material3.ButtonColors
