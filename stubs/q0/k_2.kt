// Stands in for a material icon's file class under its shortened name q0.k_2: a(set) is the prism menu preview's disabled item's trailing icon; the use doesn't say which icon: Info, a placeholder.
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.graphics.vector.ImageVector

object k_2 {
    fun a(set: Icons.Filled): ImageVector = set.Info
}
