// Stands in for Compose Material's MaterialTheme under its shortened name (n0.a): hands on to it.
package n0

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun a(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
