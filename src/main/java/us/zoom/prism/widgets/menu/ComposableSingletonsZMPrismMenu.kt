/*
 * Supplies ready-made composable lambdas for previewing the menu widgets: icon slots, a sample
 * list of menu items, and a button that opens a menu. Each lambda is built once in a private
 * property and exposed through a public getter. The item list reads the icon getters to fill its
 * leading and trailing slots. The button sample then passes that list as the menu's content. The
 * sample holds its open or closed state locally with remember.
 */
package us.zoom.prism.widgets.menu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import us.zoom.prism.widgets.button.ButtonSize
import us.zoom.prism.widgets.button.ButtonVariant
import us.zoom.prism.widgets.button.ZmBasicButton
import us.zoom.prism.widgets.divider.ZMDivider

object ComposableSingletonsZMPrismMenu {

    /**
     * Each icon lambda draws a material icon padded by 16 dp on every side, and its public getter
     * returns this same stored lambda on every access rather than building a new one.
     */
    private val previewTrailingIconItem: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Filled.KeyboardArrowRight,
                "",
                Modifier.padding(16.dp),
            )
        }


    /**
     * The star drawn here is also drawn by the Second and disabled variants below, but each is a
     * separate lambda instance given to a different menu item.
     */
    private val previewLeadingIconItem: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Outlined.Star,
                "",
                Modifier.padding(16.dp),
            )
        }

    private val previewLeadingIconItemSecond: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Outlined.Star,
                "",
                Modifier.padding(16.dp),
            )
        }

    private val previewTrailingIconItemSecond: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Filled.KeyboardArrowRight,
                "",
                Modifier.padding(16.dp),
            )
        }

    private val previewDisabledIconItem: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Outlined.Star,
                "",
                Modifier.padding(16.dp),
            )
        }


    /**
     * The info icon is used only as the trailing slot of the disabled item, so that entry differs
     * from the arrow-trailing ones.
     */
    private val previewTrailingIconItemThird: @Composable () -> Unit =
        @Composable {
            Icon(
                Icons.Filled.Info,
                "",
                Modifier.padding(16.dp),
            )
        }

    val trailingIconItem: @Composable () -> Unit
        get() = previewTrailingIconItem

    val leadingIconItem: @Composable () -> Unit
        get() = previewLeadingIconItem

    val leadingIconItemSecond: @Composable () -> Unit
        get() = previewLeadingIconItemSecond

    val trailingIconItemSecond: @Composable () -> Unit
        get() = previewTrailingIconItemSecond

    val disabledIconItem: @Composable () -> Unit
        get() = previewDisabledIconItem

    val trailingIconItemThird: @Composable () -> Unit
        get() = previewTrailingIconItemThird

    /**
     * This getter has no backing field and reads the private property below on each access, so
     * declaring it first has no effect once the object is initialized.
     */
    val menuTitlesContent: @Composable ColumnScope.() -> Unit
        get() = previewMenuTitlesContent
    private val previewMenuTitlesContent: @Composable ColumnScope.() -> Unit =
        @Composable {
            // The inclusive range 0..2 gives three plain items, "Title 0", "Title 1" and "Title
            // 2", each with a no-op click handler.
            for (i in 0..2) {
                ZMMenuItem(
                    text = "Title $i",
                    onClick = {}
                )
            }

            // The two dividers split the list into three groups: the plain titles, the icon
            // variations, and the disabled entry.
            ZMDivider(
                modifier = Modifier
                    .fillMaxWidth()
            )

            ZMMenuItem(
                text = "Title Trailing",
                trailingIcon = trailingIconItem,
                onClick = {},
            )

            ZMMenuItem(
                text = "Title Leading",
                leadingIcon = leadingIconItem,
                onClick = {},
            )

            ZMMenuItem(
                text = "Title Both",
                trailingIcon = trailingIconItemSecond,
                leadingIcon = leadingIconItemSecond,
                onClick = {},
            )

            ZMDivider(
                modifier = Modifier
                    .fillMaxWidth()
            )

            // This is the only item in the list that passes enabled = false.
            ZMMenuItem(
                text = "Title Disable",
                trailingIcon = trailingIconItemThird,
                leadingIcon = disabledIconItem,
                enabled = false,
                onClick = {},
            )
        }

    val menuWithButtonContent: @Composable () -> Unit
        get() = previewMenuWithButtonContent
    private val previewMenuWithButtonContent: @Composable () -> Unit =
        @Composable {
            // The expanded state is kept across recompositions by remember and starts as true, so
            // the menu is open on first composition without a button tap.
            var expanded by remember { mutableStateOf(true) }
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Tapping the button sets expanded back to true, which reopens the menu after a
                // dismissal.
                ZmBasicButton(
                    text = "Open Menu",
                    onClick = {
                        expanded = true
                    },
                    size = ButtonSize.Large,
                    style = ButtonVariant.Primary
                )

                // The menu's visibility follows expanded, and onDismissRequest sets it to false.
                // Its content is the item-list lambda above, invoked with the menu's ColumnScope
                // as receiver.
                ZMMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    content = menuTitlesContent
                )
            }
        }
}
