package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Captures every argument of ZMModalBottomSheet so the sheet can be built in one place and drawn
 * later by invoking this object. A null customContainerColor or dragHandle is passed through
 * unchanged.
 */
internal class ZMModalBottomSheetCall(
    private val modifier: Modifier,
    private val sheetState: SheetState,
    private val customContainerColor: Color?,
    private val variations: ControllerBase,
    private val dragHandle: @Composable() (() -> Unit)?,
    private val onDismissRequest: () -> Unit,
    private val content: @Composable ColumnScope.() -> Unit,
) {
    /**
     * Composable function that displays the content of a Modal Bottom Sheet.
     *
     * This function is responsible for rendering the bottom sheet and its content and supports custom container color.
     * @param modifier Modifier for styling.
     * @param sheetState State of the sheet.
     * @param customContainerColor A custom container color.
     * @param variations Variations of bottom sheet style.
     * @param dragHandle A customizable drag handle.
     * @param onDismissRequest Function to close sheet.
     * @param content The bottom sheet content.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Call the function to display the ModalBottomSheet
        ZMModalBottomSheet(
            modifier = modifier,
            sheetState = sheetState,
            customContainerColor = customContainerColor,
            variations = variations,
            dragHandle = dragHandle,
            onDismissRequest = onDismissRequest,
            content = content
        )
    }
}
