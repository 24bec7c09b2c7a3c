// Stands in for a material icon's file class under its shortened name q0.h_2: a(set) is the message box's emoji button (Face).
package q0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.ui.graphics.vector.ImageVector

object h_2 {
    fun a(set: Icons.Filled): ImageVector = set.Face
}
