/*
 * Builds a dropdown menu and its items on top of Material3. ZMMenu keeps no state: the caller
 * controls visibility through expanded and handles onDismissRequest, and entries are placed in the
 * content column. Each ZMMenuItem takes its colors from a variation and sets its own size, padding
 * and text style, so callers pass only the text, icons, click handler and enabled flag.
 */
package us.zoom.prism.widgets.menu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import us.zoom.prism.theme.ThemeFlavor
import us.zoom.prism.theme.ZMPrismTheme

@Composable
fun ZMMenu(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // The menu container takes the theme's smallest shape, overridden here with 12dp rounded corners
    MaterialTheme(
        shapes = MaterialTheme.shapes.copy(extraSmall = RoundedCornerShape(12.dp))
    ) {
        // DropdownMenu picks up the overridden shape because it is composed inside this local
        // MaterialTheme. The override reaches nothing outside this block.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissRequest,
            modifier = modifier,
            content = content
        )
    }
}

@Composable
fun ZMMenuItem(
    variation: ZMMenuItemVariations = ZMMenuItemVariations.Default,
    text: String,
    onClick: () -> Unit,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    enabled: Boolean = true
) {
    // This is a minimum, not a fixed height, so an item whose text wraps can grow taller than
    // 56dp.
    val menuItemHeight = 56.dp
    val modifier = Modifier.defaultMinSize(minHeight = menuItemHeight)
    
    // Padding is horizontal only; vertical space comes from the minimum height.
    val contentPadding = PaddingValues(horizontal = 12.dp)

    // The label has a 140dp minimum width, so items with short text still get at least that much
    // text area.
    DropdownMenuItem(
        onClick = onClick,
        text = {
            Text(
                modifier = Modifier.defaultMinSize(minWidth = 140.dp),
                text = text,
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                textAlign = TextAlign.Start
            )
        },
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        enabled = enabled,
        colors = variation.colors,
        contentPadding = contentPadding
    )
}

/**
 * Preview helper that renders the menuWithButtonContent lambda under ZMPrismTheme with the system
 * flavor.
 */
@Composable
fun PreviewMenu() = ZMPrismTheme(ThemeFlavor.SystemFlavor, ComposableSingletonsZMPrismMenu.menuWithButtonContent)
