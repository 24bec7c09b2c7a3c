// Stands in for a material icon's file class under its shortened name q0.b_2: a(set) is the new-message and scroll-to-bottom arrows (KeyboardArrowDown).
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.ui.graphics.vector.ImageVector

object b_2 {
    fun a(set: Icons.Filled): ImageVector = set.KeyboardArrowDown
}
