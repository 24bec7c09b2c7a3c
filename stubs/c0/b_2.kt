// Stands in for Compose Foundation's Arrangement under its shortened name (c0.b_2.a = Arrangement,
// n = spacedBy). Hands on to the real one.
package c0

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Dp

object b_2 {
    val a = Shortened

    object Shortened {
        fun n(space: Dp): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space)
    }
}
