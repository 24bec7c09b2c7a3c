// Stands in for Compose Foundation's size functions under their shortened name (SizeKt):
// f = fillMaxSize(), h = fillMaxWidth(), i = height(dp).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier

object r_2 {
    fun f(modifier: Modifier): Modifier = modifier.fillMaxSize()
    fun h(modifier: Modifier): Modifier = modifier.fillMaxWidth()
    fun i(modifier: Modifier, height: androidx.compose.ui.unit.Dp): Modifier = modifier.height(height)
}
