// Stands in for Compose's material Icons under its shortened name o0.b_2; a_2.a is the Filled set, b_3.a
// the Outlined set.
package o0

import androidx.compose.material.icons.Icons

object b_2 {
    // b_2.a.a() is the Filled set too (the class chat's icons)
    val a = Default

    object Default {
        fun a(): Icons.Filled = Icons.Filled
    }

    object a_2 {
        val a: Icons.Filled = Icons.Filled
    }

    // the Outlined set (the prism switch's thumb icons and the menu preview's leading icons, r0.*)
    object b_3 {
        val a: Icons.Outlined = Icons.Outlined
    }
}
