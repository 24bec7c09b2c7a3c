/*
 * Flips the shared open state on each call, so successive calls alternate open and closed.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.runtime.MutableState

internal class PreviewOpenToggle(private val openBottomSheetState: MutableState<Boolean>):() -> Unit {
    override fun invoke() {
        openBottomSheetState.openBottomSheet = !openBottomSheetState.openBottomSheet
    }

}
