// Stands in for a material icon's file class under its shortened name p0.a_2: a(set) is the pager's "Previous page"
// arrow (KeyboardArrowLeft, as the written pager draws it).
package p0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.ui.graphics.vector.ImageVector

object a_2 {
    fun a(set: Icons.Filled): ImageVector = set.KeyboardArrowLeft
}
