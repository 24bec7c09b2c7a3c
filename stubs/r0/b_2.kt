// Stands in for a material icon's file class under its shortened name r0.b_2: a(set) is the prism switch's thumb icon when off (Close).
package r0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.ui.graphics.vector.ImageVector

object b_2 {
    fun a(set: Icons.Outlined): ImageVector = set.Close
}
