// Stands in for Material 3's MenuItemColors under its shortened name (t0.v0_2): the real class.
package t0

typealias v0_2 = androidx.compose.material3.MenuItemColors
