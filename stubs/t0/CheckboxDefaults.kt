// Stands in for Material 3's CheckboxDefaults where the code names it t0.CheckboxDefaults: the real object.
package t0

typealias CheckboxDefaults = androidx.compose.material3.CheckboxDefaults
