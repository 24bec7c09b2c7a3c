// Stands in for Compose Foundation's LazyColumn under its shortened name (d0.a_2.a); the list scope's
// item() is kept as c { }. Hands on to the real LazyColumn.
package d0

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object a_2 {
    class Scope(private val scope: LazyListScope) {
        fun c(content: @Composable () -> Unit) = scope.item { content() }
    }

    @Composable
    fun a(modifier: Modifier, contentPadding: PaddingValues, verticalArrangement: Arrangement.Vertical, content: Scope.() -> Unit) {
        LazyColumn(modifier = modifier, contentPadding = contentPadding, verticalArrangement = verticalArrangement) {
            Scope(this).content()
        }
    }
}
