// Stands in for Compose Foundation's background under its shortened name (BackgroundKt: c_2.d). Hands on to it.
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object c_2 {
    fun d(modifier: Modifier, color: Color): Modifier = modifier.background(color)
}
