// Stands in for a material icon's file class under its shortened name q0.l_2: a(set) is the set's
// drop-down arrow (the close button of the channel description, labelled "Expand dropdown menu").
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.ui.graphics.vector.ImageVector

object l_2 {
    fun a(set: Icons.Filled): ImageVector = set.ArrowDropDown
}
