// Stands in for Compose's material Icons under its shortened name o0.a_2: a is the Filled set (the pager's arrows).
package o0

import androidx.compose.material.icons.Icons

object a_2 {
    val a: Icons.Filled = Icons.Filled
}
