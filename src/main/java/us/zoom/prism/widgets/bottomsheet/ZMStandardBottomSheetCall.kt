package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Captures every argument of ZMStandardBottomSheet so the scaffold sheet can be built in one place
 * and drawn later by invoking this object. The fields are immutable, so each invocation draws with
 * the values given at construction. A null sheetContent, container colors, title or actions are
 * passed on unchanged. The sheet peek height is used as given; this class applies no minimum or
 * clamp of its own.
 */
internal class ZMStandardBottomSheetCall(
    private val modifier: Modifier,
    private val scaffoldState: BottomSheetScaffoldState,
    private val sheetContent: @Composable() (ColumnScope.() -> Unit)?,
    private val variations: ControllerBase,
    private val sheetPeekHeight: Dp,
    private val customSheetContainerColor: Color?,
    private val customContainerColor: Color?,
    private val fullScreenTitle: String?,
    private val fullScreenCloseIconAcc: String,
    private val fullScreenActions: @Composable() (RowScope.() -> Unit)?,
    private val content: @Composable ColumnScope.() -> Unit
) {
    /**
     * This composable function displays a standard bottom sheet with customizable content and actions.
     * The content inside the bottom sheet can vary based on the bottom sheet's state, and the appearance of
     * the sheet, fullscreen top bar, and sheet peek height are all customizable.
     *
     * @param modifier Modifier for styling.
     * @param scaffoldState State of the sheet.
     * @param sheetContent A custom sheet content.
     * @param variations Variations of bottom sheet style.
     * @param sheetPeekHeight Peek height of sheet.
     * @param customSheetContainerColor A custom sheet color.
     * @param customContainerColor A custom container color.
     * @param fullScreenTitle Title of fullscreen bottom sheet.
     * @param fullScreenCloseIconAcc Accessibility description for closing icon.
     * @param fullScreenActions Actions display on top bar.
     * @param content Content of sheet.
     */
    @Composable
    operator fun invoke() {
        // Delegate to the ZMStandardBottomSheet composable with all the parameters
        ZMStandardBottomSheet(
            modifier = modifier,
            scaffoldState = scaffoldState,
            sheetContent = sheetContent,

            variations = variations,
            sheetPeekHeight = sheetPeekHeight,

            customSheetContainerColor = customSheetContainerColor,
            customContainerColor = customContainerColor,

            fullScreenTitle = fullScreenTitle,
            fullScreenCloseIconAcc = fullScreenCloseIconAcc,
            fullScreenActions = fullScreenActions,
            content = content
        )

    }
}
