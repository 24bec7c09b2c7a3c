// Stands in for a material icon's file class under its shortened name q0.g_2: a(set) is the bottom-sheet preview's first action; the use doesn't say which icon: Share, a placeholder.
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.graphics.vector.ImageVector

object g_2 {
    fun a(set: Icons.Filled): ImageVector = set.Share
}
