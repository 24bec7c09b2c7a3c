/*
 * Builds two modal dialogs for the Prism theme with Compose. One is a Material 3 alert dialog with
 * an optional title, body text and single-choice list. The other is a full-screen dialog with a
 * top bar above caller content. Both turn off back-press and outside-tap dismissal and pass an
 * empty onDismissRequest, so they close only when the caller stops composing them, usually from a
 * button callback. The previews show this with a remembered showDialog flag that those callbacks
 * clear. Colors come from the variation argument, and the alert dialog draws each list row through
 * DialogListItem.
 */
package us.zoom.prism.widgets.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import us.zoom.prism.theme.ZMPrismTheme
import us.zoom.prism.theme.ZMPrismThemeType
import us.zoom.prism.widgets.button.ZMButtonSizes
import us.zoom.prism.widgets.button.ZMButtonVariations
import us.zoom.prism.widgets.button.ZmBasicButton
import us.zoom.prism.widgets.divider.ZMDivider
import us.zoom.prism.widgets.radiobutton.ZMRadioButton

/**
 * The confirm button is always shown, but the dismiss button and title slot are composed only when
 * dismissText or title is non-null. A dismiss button whose onDismissBtnClicked is null still shows
 * and does nothing when tapped.
 */
@Composable
fun ZMAlertDialog(
    modifier: Modifier = Modifier,
    variation: ZMAlertDialogVariations = ZMAlertDialogVariations.Default,
    confirmText: String,
    dismissText: String? = null,
    onConfirmBtnClicked: () -> Unit,
    onDismissBtnClicked: (() -> Unit)? = null,
    title: String? = null,
    text: String? = null,
    items: List<String>? = null,
    defaultSelectedIndex: Int = 0,
    onListItemClicked: ((index: Int) -> Unit)? = null
) {
    // The selection is seeded once from defaultSelectedIndex because remember has no key, so later
    // changes to that argument are ignored. An index outside the list, such as -1 or items.size,
    // leaves every row unselected.
    var selectedIndex by remember { mutableStateOf(defaultSelectedIndex) }

    // The content slot holds the text and/or the selectable list.
    val showContent = (text != null) || (items?.isEmpty() == false)

    // With an empty onDismissRequest and both dismiss flags false, the dialog cannot close itself,
    // and the caller must remove it from composition.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
        modifier = modifier,
        dismissButton = dismissText?.let {
            {
                // Here it is the non-null dismissText, and this lambda exists only in that case,
                // so null removes the button slot entirely.
                ZmBasicButton(
                    variation = ZMButtonVariations.Tertiary,
                    size = ZMButtonSizes.Small,
                    text = it,
                    onClick = onDismissBtnClicked ?: {},
                    fontWeight = FontWeight.Medium
                )
            }
        },
        title = title?.let {
            {
                Text(
                    text = it,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    lineHeight = 32.sp
                )
            }
        },
        text = if (showContent) {
            {
                // The body text sits above the list, and both share one Column so they scroll and
                // lay out in that order.
                Column(modifier = Modifier.fillMaxWidth()) {
                    if (text != null) {
                        Text(
                            text = text,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Start,
                            lineHeight = 20.sp
                        )
                    }
                    // A non-null but empty list composes an empty LazyColumn only when text is
                    // also present. With no text, showContent is false and the whole slot is
                    // skipped.
                    items?.let {
                        LazyColumn(modifier = Modifier.fillMaxWidth()) {
                            // Every row but the last gets a divider, so three items give dividers
                            // under indices 0 and 1. A click sets selectedIndex before calling
                            // onListItemClicked, so the row shows as selected whatever the
                            // callback does.
                            itemsIndexed(it){index, item ->
                                DialogListItem(
                                    selected = selectedIndex == index,
                                    showDivider = index < it.size - 1,
                                    text = item,
                                    onClick = {
                                        selectedIndex = index
                                        onListItemClicked?.invoke(index)
                                    }
                                )
                            }
                        }
                    }
                }
            }
        } else null,
        shape = RoundedCornerShape(28.dp),
        containerColor = variation.colors.containerColor,
        titleContentColor = variation.colors.titleColor,
        textContentColor = variation.colors.textColor,
        confirmButton = {
            ZmBasicButton(
                variation = ZMButtonVariations.Tertiary,
                size = ZMButtonSizes.Small,
                text = confirmText,
                onClick = onConfirmBtnClicked,
                fontWeight = FontWeight.Medium
            )
        }
    )
}

/**
 * Draws one list row with the label on the left and a radio button on the right. The column's
 * click handler and the radio's click handler are the same onClick, so tapping either one selects
 * the row.
 */
@Composable
private fun DialogListItem(
    selected: Boolean = false,
    showDivider: Boolean = false,
    text: String,
    onClick: () -> Unit
){
    Column(
        modifier = Modifier.clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier.heightIn(min = 56.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all the width left after the 16dp spacer and the radio,
            // so long labels wrap instead of pushing the radio out of the row.
            Text(
                modifier = Modifier.weight(1f),
                text = text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                lineHeight = 24.sp
            )

            Spacer(
                modifier = Modifier.width(16.dp)
            )

            ZMRadioButton(
                selected = selected,
                onClick = onClick
            )
        }

        // The divider spans the full row width under the text and radio.
        if (showDivider) {
            ZMDivider(
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Previews the alert dialog with text and a three-item list where the second item starts selected.
 * The trailing lambda is onListItemClicked and ignores the index.
 */
@Preview(
    showBackground = true
)
@Composable
fun PreviewAlertDialog() {
    // The loop fills the list with the labels "List Item 1" through "List Item 3".
    val listItems = mutableListOf<String>()
    for (index in 1..3) {
        listItems.add("List Item $index")
    }
    // The flag starts true so the preview opens with the dialog shown. Confirm and dismiss clear
    // the flag, and the button sets it again.
    var showDialog by remember {
        mutableStateOf(true)
    }

    ZMPrismTheme(
        ZMPrismThemeType.Light
    ) {

        ZmBasicButton(
            variation = ZMButtonVariations.Primary,
            size = ZMButtonSizes.Large,
            text = "Show Dialog",
            onClick = {
                showDialog = true
            }
        )

        if (showDialog) {
            ZMAlertDialog(
                confirmText = "Confirm",
                dismissText = "Dismiss",
                onConfirmBtnClicked = { showDialog = false },
                onDismissBtnClicked = { showDialog = false },
                title = "Dialog Title",
                text = "A dialog is a type of modal window that appears in front of " +
                        "app content to provide critical information, or prompt for a decision to be made. ",
                items = listItems,
                defaultSelectedIndex = 1
            ){

            }
        }
    }
}

/**
 * Because usePlatformDefaultWidth is false, fillMaxSize covers the whole window instead of the
 * platform's dialog width. The close icon appears only when onDismissIconClicked is non-null, and
 * the confirm button only when onConfirmBtnClicked is non-null.
 */
@Composable
fun ZMFullScreenDialog(
    variation: ZMFullScreenDialogVariations = ZMFullScreenDialogVariations.Default,
    confirmText: String = "",
    onConfirmBtnClicked: (() -> Unit)? = null,
    onDismissIconClicked: (() -> Unit)? = null,
    title: String = "",
    dismissIconDes: String = "",
    content: @Composable BoxScope.() -> Unit
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(variation.colors.backgroundColor)
        ) {
            // The top bar is 56dp tall with 16dp of side padding, and its children are centred
            // vertically.
            Row(
                modifier = Modifier
                    .height(56.dp)
                    .background(variation.colors.topBarColor)
                    .padding(
                        horizontal = 16.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon button is 24dp with a 20dp close icon and a transparent container, so
                // only the icon color from the variation shows.
                if (onDismissIconClicked != null) {
                    IconButton(
                        onClick = onDismissIconClicked,
                        modifier = Modifier.size(24.dp),
                        colors = IconButtonDefaults.iconButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = variation.colors.iconColor
                        )
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = dismissIconDes,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }

                // The spacers on both sides of the title stay even when the icon or the button is
                // absent, so the title is always inset by 10dp.
                Spacer(
                    modifier = Modifier.width(10.dp)
                )

                // With weight(1f), the title takes the width left between the icon and the button
                // and pushes the confirm button to the end of the bar.
                Text(
                    modifier = Modifier.weight(1f),
                    text = title,
                    color = variation.colors.titleColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    lineHeight = 28.sp
                )

                Spacer(
                    modifier = Modifier.width(10.dp)
                )

                if (onConfirmBtnClicked != null) {
                    ZmBasicButton(
                        modifier = Modifier,
                        variation = ZMButtonVariations.Secondary,
                        size = ZMButtonSizes.Small,
                        text = confirmText,
                        onClick = onConfirmBtnClicked,
                        fontWeight = FontWeight.Normal
                    )
                }
            }

            // Caller content fills everything below the bar, with 16dp of side padding. Because it
            // runs in BoxScope, it can position itself with align.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
            ) {
                content()
            }
        }
    }
}

@Preview(
    showBackground = true
)
/**
 * Previews the full-screen dialog with an empty content block. Both Save and the close icon clear
 * showDialog.
 */
@Composable
fun PreviewFullScreenDialog() {
    var showDialog by remember {
        mutableStateOf(true)
    }

    ZMPrismTheme(
        ZMPrismThemeType.Light
    ) {

        ZmBasicButton(
            variation = ZMButtonVariations.Primary,
            size = ZMButtonSizes.Large,
            text = "Show Dialog",
            onClick = {
                showDialog = true
            }
        )

        // The dialog is composed only while the flag is true, and that flag is the only way it
        // closes.
        if (showDialog) {
            ZMFullScreenDialog(
                confirmText = "Save",
                onConfirmBtnClicked = {
                    showDialog = false
                },
                onDismissIconClicked = {
                    showDialog = false
                },
                title = "Dialog Title",
                dismissIconDes = "close",
            ) {

            }
        }
    }
}
