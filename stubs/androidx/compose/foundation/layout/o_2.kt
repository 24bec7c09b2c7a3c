// Stands in for Compose Foundation's padding functions under their shortened name (PaddingKt):
// a = PaddingValues(all), i = Modifier.padding(all), m = Modifier.padding(bottom = ...),
// l = Modifier.padding(start, top, end, bottom), b = PaddingValues(horizontal, vertical).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

object o_2 {
    fun a(all: Dp): PaddingValues = PaddingValues(all)
    fun b(horizontal: Dp, vertical: Dp): PaddingValues = PaddingValues(horizontal, vertical)
    fun i(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)
    fun m(modifier: Modifier, bottom: Dp): Modifier = modifier.padding(bottom = bottom)
    fun l(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp): Modifier = modifier.padding(start, top, end, bottom)
}
