package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Chooses between the full-screen top bar and the normal sheet body from showTopBarState, which
 * ZMStandardSheetCollector sets from the sheet value.
 */
internal class ZMStandardBottomSheetContent(
    private val variations: ControllerBase,
    private val fullScreenTitle: String?,
    private val fullScreenCloseIconAcc: String,
    private val fullScreenActions: @Composable() (RowScope.() -> Unit)?,
    private val showTopBarState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) {
    /**
     * Composable function that conditionally displays either the top-bar of a bottom sheet or the content.
     *
     * This function determines whether to display the top-bar or the content of a bottom sheet based on
     * the visibility of the top bar.
     *
     * @param variations Variations of bottom sheet style.
     * @param fullScreenTitle Title for top bar.
     * @param fullScreenCloseIconAcc Accessibility description for closing icon.
     * @param fullScreenActions Actions display on top bar.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Determine whether to display the top bar or the content based on the visibility of the top bar
        if (showTopBarState.showTopBar) {
            // Copies the nullable lambda into a local once, so the value passed on stays fixed for
            // this composition.
            val resolvedFullScreenActions = fullScreenActions

            // Only shown while the top bar state is true; a null title or actions are passed on as
            // given.
            ZMBottomSheetTopBar(
                variations = variations,
                fullScreenTitle = fullScreenTitle,
                fullScreenCloseIconAcc = fullScreenCloseIconAcc,
                fullScreenActions = resolvedFullScreenActions,
                onClick = {
                    // Launch a coroutine to hide the bottom sheet and update the visibility state of the top bar
                    scope.launch {
                        // The top bar is hidden before the animation starts, so the sheet body
                        // returns at once instead of after hide() finishes.
                        showTopBarState.showTopBar = false
                        // hide() suspends until the animation ends and can be cancelled, which is
                        // why it runs in the launched coroutine.
                        scaffoldState.bottomSheetState.hide()
                    }
                })
        } else {
            // Shown for every state where the top bar is off, including partially expanded and
            // hidden.
            ZMBottomSheetContent(variations)
        }
    }
}
