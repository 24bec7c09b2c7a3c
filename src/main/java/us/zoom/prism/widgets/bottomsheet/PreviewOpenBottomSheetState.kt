package us.zoom.prism.widgets.bottomsheet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// A state to control the bottomsheet from the preview.

internal var MutableState<Boolean>.openBottomSheet
    get() = value
    set(value) {
        // Writing the state's value notifies Compose, so previews reading openBottomSheet
        // recompose.
        this.value = value
    }

/**
 * Creates a mutable state of Boolean type, initialized to false.
 * This is used to manage the open or closed state of a bottom sheet in a preview composable.
 *
 * @return A MutableState<Boolean> object, representing the open state of the bottom sheet.
 */
internal val PreviewOpenBottomSheetState: () -> MutableState<Boolean> = {
    mutableStateOf(false)
}
