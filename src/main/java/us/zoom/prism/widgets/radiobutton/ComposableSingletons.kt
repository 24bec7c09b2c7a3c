/*
 * Lays out a fixed sample of four radio buttons: an enabled selected and unselected pair, a 10 dp
 * gap, then the same pair disabled, all on the theme background color. PreviewRadioButton passes
 * lambda1 as content to ZMPrismTheme.
 */
package us.zoom.prism.widgets.radiobutton

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import us.zoom.proguard.HorizontalSpacer
import us.zoom.proguard.PrismTheme

internal object ComposableSingletons{
    /**
     * Every onClick is empty and each selected value is a constant, so clicking never changes what
     * is shown.
     */
    internal val lambda1 = @Composable{
        Column(modifier = Modifier.background(color = PrismTheme.colors.background)) {
            Row {
                ZMRadioButton(selected = true, onClick = {})
                HorizontalSpacer(width = 10.dp)
                ZMRadioButton(selected = false, onClick = {})
            }

            Spacer(modifier = Modifier.height(height = 10.dp))

            Row {
                ZMRadioButton(enabled = false, selected = true, onClick = {})
                HorizontalSpacer(width = 10.dp)
                ZMRadioButton(enabled = false, selected = false, onClick = {})
            }
        }
    }
}
