// Stands in for a material icon's file class under its shortened name q0.m_2: a(set) is the bottom-sheet preview's second action; the use doesn't say which icon: MoreVert, a placeholder.
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.ui.graphics.vector.ImageVector

object m_2 {
    fun a(set: Icons.Filled): ImageVector = set.MoreVert
}
