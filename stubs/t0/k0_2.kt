// Stands in for Material 3's IconButtonColors under its shortened name (t0.k0_2): the real class.
package t0

typealias k0_2 = androidx.compose.material3.IconButtonColors
