// Stands in for Compose Foundation's clickable under its shortened name (ClickableKt: e_2.e).
package androidx.compose.foundation

import androidx.compose.ui.Modifier

object e_2 {
    fun e(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.clickable(onClick = onClick)
}
