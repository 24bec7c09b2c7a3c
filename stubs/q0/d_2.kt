// Stands in for a material icon's file class under its shortened name q0.d_2: a(set) is the pinned bar's collapse arrow (KeyboardArrowUp).
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.ui.graphics.vector.ImageVector

object d_2 {
    fun a(set: Icons.Filled): ImageVector = set.KeyboardArrowUp
}
