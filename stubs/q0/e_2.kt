// Stands in for a material icon's file class under its shortened name q0.e_2: a(set) is the prism menu preview's trailing icon; the use doesn't say which icon: KeyboardArrowRight, a placeholder.
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.ui.graphics.vector.ImageVector

object e_2 {
    fun a(set: Icons.Filled): ImageVector = set.KeyboardArrowRight
}
