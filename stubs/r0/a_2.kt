// Stands in for a material icon's file class under its shortened name r0.a_2: a(set) is the prism switch's thumb icon when on (Check).
package r0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.ui.graphics.vector.ImageVector

object a_2 {
    fun a(set: Icons.Outlined): ImageVector = set.Check
}
