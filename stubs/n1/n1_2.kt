// Stands in for Compose's Color under its shortened name (n1.n1_2: the bottom sheets' custom colour,
// a Color held as is) and its Companion (n1_2.b); b.a() is Black, b.f() Transparent.
package n1

import androidx.compose.ui.graphics.Color

@JvmInline
value class n1_2(val color: Color) {
    companion object {
        val b = Colors
    }

    object Colors {
        fun a(): Color = Color.Black
        // the class chat's links in a message (on its dark background)
        fun b(): Color = Color.Cyan
        // the search screen's borders and hints (the rest of the letters follow the colours' order)
        fun c(): Color = Color.LightGray
        fun d(): Color = Color.DarkGray
        fun g(): Color = Color.Gray

        // the prism widgets' transparent containers
        fun f(): Color = Color.Transparent

        // the link preview's button text, blue like chat.ui's Color.h()
        fun h(): Color = Color.Blue
    }
}
