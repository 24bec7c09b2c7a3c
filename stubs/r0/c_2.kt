// Stands in for a material icon's file class under its shortened name r0.c_2: a(set) is the prism menu preview's leading icon; the use doesn't say which icon: Star, a placeholder.
package r0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Star
import androidx.compose.ui.graphics.vector.ImageVector

object c_2 {
    fun a(set: Icons.Outlined): ImageVector = set.Star
}
