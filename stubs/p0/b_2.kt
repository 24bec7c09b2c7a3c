// Stands in for a material icon's file class under its shortened name p0.b_2: a(set) is the pager's "Next page"
// arrow (KeyboardArrowRight, as the written pager draws it).
package p0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.ui.graphics.vector.ImageVector

object b_2 {
    fun a(set: Icons.Filled): ImageVector = set.KeyboardArrowRight
}
