package us.zoom.prism.widgets.bottomsheet

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps showTopBarState in step with the scaffold sheet: the top bar shows only while the sheet is
 * expanded. The scope parameter is not used by the collection.
 */
internal class ZMStandardSheetCollector(
    private val scaffoldState: BottomSheetScaffoldState,
    private val showTopBarState: MutableState<Boolean>
) {
    /**
     * Suspends as long as this coroutine is running, adjusting the visibility of the top-bar based on
     * bottom sheet state changes.
     *
     * This suspending function continuously collects updates from the `scaffoldState.bottomSheetState`
     * and adjusts the visibility of the top-bar based on the bottom sheet's state. When the bottom sheet
     * is expanded, the top-bar is displayed, and when the bottom sheet state changes to any other state,
     * the top-bar is hidden.
     *
     * This function is meant to be run in a coroutine scope and will suspend indefinitely until the
     * coroutine is canceled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {

        // Flow that collects updates from the bottom sheet state and adjusts the top-bar visibility accordingly
        snapshotFlow { scaffoldState.bottomSheetState.currentValue }.collect {
            // Show the top bar only when the bottom sheet is expanded; hide it for any other state
            showTopBarState.showTopBar = it == SheetValue.Expanded
        }
    }
}
