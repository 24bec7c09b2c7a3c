// Stands in for Compose's material Icons under its shortened name o0.b_2; a_2.a is the Filled set.
package o0

import androidx.compose.material.icons.Icons

object b_2 {
    object a_2 {
        val a: Icons.Filled = Icons.Filled
    }
}
