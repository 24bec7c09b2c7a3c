package us.zoom.prism.widgets.bottomsheet

import androidx.compose.runtime.Composable

/**
 * Wraps the shared sheet body so modal sheets render the same content as standard sheets for a
 * given ControllerBase.
 */
internal class ZMModalBottomSheetContent(private val variations: ControllerBase) {
    /**
     * Composable function that displays the content of a Modal Bottom Sheet.
     *
     * This function is responsible for rendering the content of a Modal Bottom Sheet based on the provided variations.
     * @param variations Variations of bottom sheet style.
     */
    @Composable
    operator fun invoke() {
        // Call the function to display the bottom sheet content
        ZMBottomSheetContent(variations = variations)
    }
}
