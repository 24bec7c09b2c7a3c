// Stands in for Compose's FontWeight.Companion under its shortened name (n2.a0_2.v); e() is Bold.
package n2

import androidx.compose.ui.text.font.FontWeight

object a0_2 {
    val v = Weights

    /** FontWeight(weight): the class chat's message texts, a0_2(400) */
    operator fun invoke(weight: Int): FontWeight = FontWeight(weight)

    object Weights {
        fun e(): FontWeight = FontWeight.Bold
        // the search screen's hint and "from:" texts
        fun f(): FontWeight = FontWeight.Medium
        fun g(): FontWeight = FontWeight.SemiBold

        // the link preview's button text, as chat.ui's FontWeight.a()
        fun a(): FontWeight = FontWeight.SemiBold

        // the class chat's sender names, times and pinned count
        fun c(): FontWeight = FontWeight.Medium
    }
}
