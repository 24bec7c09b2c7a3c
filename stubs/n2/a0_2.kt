// Stands in for Compose's FontWeight under its shortened name (n2.a0_2: the prism buttons'
// typography(), a FontWeight held as is; a0_2(400) = FontWeight(400)) and its Companion (a0_2.v);
// v.e() is Bold. Where the caller types a weight as a0_2 (the button sizes), v gives it so held.
package n2

import androidx.compose.ui.text.font.FontWeight

@JvmInline
value class a0_2(val weight: FontWeight) {
    companion object {
        val v = Weights

        /** FontWeight(weight): the class chat's message texts, a0_2(400) */
        operator fun invoke(weight: Int): FontWeight = FontWeight(weight)
    }

    object Weights {
        fun e(): FontWeight = FontWeight.Bold
        // the search screen's hint and "from:" texts; the floating prism buttons' labels
        inline fun <reified T> f(): T = held(FontWeight.Medium)
        fun g(): FontWeight = FontWeight.SemiBold

        // the link preview's button text, as chat.ui's FontWeight.a()
        fun a(): FontWeight = FontWeight.SemiBold

        // the class chat's sender names, times and pinned count
        fun c(): FontWeight = FontWeight.Medium

        // the prism text buttons' labels (ZMButtonSize); the letter says no more than a weight: Normal
        inline fun <reified T> h(): T = held(FontWeight.Normal)

        inline fun <reified T> held(weight: FontWeight): T =
            (if (T::class == a0_2::class) a0_2(weight) else weight) as T
    }
}
