// Stands in for Compose Material's MaterialTheme under its other shortened name (n0.e1_2.a), as the
// order summary's email chooser calls it. Hands on to it.
package n0

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

object e1_2 {
    @Composable
    fun a(content: @Composable () -> Unit) {
        MaterialTheme(content = content)
    }
}
