/*
 * Closes the bottom sheet by writing false to the shared open state.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.runtime.MutableState

internal class PreviewDismiss(private val openBottomSheetState: MutableState<Boolean>):() -> Unit {
    override fun invoke() {
        openBottomSheetState.openBottomSheet = false
    }

}
