// Stands in for Material 3's CheckboxColors where the code names it t0.CheckboxColors: the real class.
package t0

typealias CheckboxColors = androidx.compose.material3.CheckboxColors
