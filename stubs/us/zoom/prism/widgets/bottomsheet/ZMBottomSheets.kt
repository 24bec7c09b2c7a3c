// Stands in for the meeting SDK's prism bottom sheets (us.zoom.prism.widgets.bottomsheet:
// ZMModalBottomSheet, ZMStandardBottomSheet, ZMBottomSheetContent, ZMBottomSheetTopBar; in no file
// of the tree), written from the tree's sheet pieces that call them: Material 3's modal sheet and
// sheet scaffold in the variation's colours (a custom colour wins), the drag handle as the sheet's
// body above its content, and, while the standard sheet is expanded, the full-screen top bar (close
// button, title, actions) in its place.
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** The variations' colours are packed (Color.value). */
private fun color(packed: Long): Color = Color(packed.toULong())

/** The sheets' style variations: the tree's ZMBottomSheetVariations. */
typealias ControllerBase = ZMBottomSheetVariations

@Composable
internal fun ZMModalBottomSheet(
    modifier: Modifier,
    sheetState: SheetState,
    customContainerColor: Color?,
    variations: ControllerBase,
    dragHandle: @Composable (() -> Unit)?,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) = ModalBottomSheet(
    onDismissRequest = onDismissRequest,
    modifier = modifier,
    sheetState = sheetState,
    containerColor = customContainerColor ?: color(variations.sheetContainerColor),
    dragHandle = dragHandle,
    content = content,
)

/** The sheet's drag handle, in the variation's colour. */
@Composable
internal fun ZMBottomSheetContent(variations: ControllerBase) =
    BottomSheetDefaults.DragHandle(color = color(variations.dragHandleColor))

@Composable
internal fun ZMBottomSheetTopBar(
    variations: ControllerBase,
    fullScreenTitle: String?,
    fullScreenCloseIconAcc: String,
    fullScreenActions: @Composable (RowScope.() -> Unit)?,
    onClick: () -> Unit,
) = Row(Modifier.fillMaxWidth().padding(Dp(4f)), verticalAlignment = Alignment.CenterVertically) {
    IconButton(onClick = onClick) { ZMBottomSheetTopBarIcon(fullScreenCloseIconAcc)() }
    Text(fullScreenTitle ?: "", Modifier.weight(1f), color = color(variations.topBarContentColor))
    fullScreenActions?.invoke(this)
}

@Composable
internal fun ZMStandardBottomSheet(
    modifier: Modifier,
    scaffoldState: BottomSheetScaffoldState,
    sheetContent: @Composable (ColumnScope.() -> Unit)?,
    variations: ControllerBase,
    sheetPeekHeight: Dp,
    customSheetContainerColor: Color?,
    customContainerColor: Color?,
    fullScreenTitle: String?,
    fullScreenCloseIconAcc: String,
    fullScreenActions: @Composable (RowScope.() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
) = StandardSheet(
    modifier, scaffoldState, sheetContent, variations, sheetPeekHeight, Dp.Unspecified,
    customSheetContainerColor, customContainerColor, fullScreenTitle, fullScreenCloseIconAcc, fullScreenActions,
) { padding -> androidx.compose.foundation.layout.Column(Modifier.padding(padding), content = content) }

/** The preview's form: a sheet of the given width with its own state, in the default variation. */
@Composable
internal fun ZMStandardBottomSheet(
    sheetContent: @Composable (ColumnScope.() -> Unit)?,
    sheetWidth: Dp,
    title: String?,
    closeContentDescription: String,
    actions: @Composable (RowScope.() -> Unit)?,
    content: @Composable (PaddingValues) -> Unit,
) = StandardSheet(
    Modifier, rememberBottomSheetScaffoldState(), sheetContent, ZMBottomSheetVariations.Default, BottomSheetDefaults.SheetPeekHeight,
    sheetWidth, null, null, title, closeContentDescription, actions, content,
)

@Composable
private fun StandardSheet(
    modifier: Modifier,
    scaffoldState: BottomSheetScaffoldState,
    sheetContent: @Composable (ColumnScope.() -> Unit)?,
    variations: ControllerBase,
    sheetPeekHeight: Dp,
    sheetWidth: Dp,
    customSheetContainerColor: Color?,
    customContainerColor: Color?,
    fullScreenTitle: String?,
    fullScreenCloseIconAcc: String,
    fullScreenActions: @Composable (RowScope.() -> Unit)?,
    content: @Composable (PaddingValues) -> Unit,
) {
    val showTopBarState = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(scaffoldState) { ZMStandardSheetCollector(scaffoldState, showTopBarState)(this) }
    val header = ZMStandardBottomSheetContent(
        variations, fullScreenTitle, fullScreenCloseIconAcc, fullScreenActions, showTopBarState, scope, scaffoldState,
    )
    BottomSheetScaffold(
        sheetContent = { sheetContent?.invoke(this) },
        modifier = modifier,
        scaffoldState = scaffoldState,
        sheetPeekHeight = sheetPeekHeight,
        sheetMaxWidth = if (sheetWidth == Dp.Unspecified) BottomSheetDefaults.SheetMaxWidth else sheetWidth,
        sheetContainerColor = customSheetContainerColor ?: color(variations.sheetContainerColor),
        sheetDragHandle = { header() },
        containerColor = customContainerColor ?: color(variations.containerColor),
        content = content,
    )
}
