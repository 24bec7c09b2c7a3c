// Stands in for Compose's TextAlign.Companion under its shortened name (t2.j_2.b); f() is Start.
package t2

import androidx.compose.ui.text.style.TextAlign

object j_2 {
    val b = Aligns

    object Aligns {
        fun f(): TextAlign = TextAlign.Start
    }
}
