// Stands in for Material 3's TriStateCheckbox where the code names it t0.TriStateCheckbox: hands on to it.
package t0

import androidx.compose.material3.CheckboxColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.state.ToggleableState

@Composable
fun TriStateCheckbox(
    state: ToggleableState,
    onClick: (() -> Unit)?,
    modifier: Modifier,
    enabled: Boolean,
    colors: CheckboxColors,
) {
    androidx.compose.material3.TriStateCheckbox(
        state = state, onClick = onClick, modifier = modifier, enabled = enabled, colors = colors,
    )
}
