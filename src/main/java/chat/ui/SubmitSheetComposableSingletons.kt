/*
 * Previews the submit sheet, with one empty preview and one filled with sample text.
 */
package chat.ui

import androidx.compose.runtime.Composable

/**
 * Emits nothing, so its preview shows a blank area.
 */
@Composable
fun PreviewSubmitSheetContent() {
}

@Composable
fun PreviewSubmitBottomSheetComposable() {
    // Both click callbacks are empty, so tapping either button in the preview does nothing.
    SubmitBottomSheetComposable(
        title = "Submit quiz",
        description = "Are you sure you want to submit your responses? You will not be able to edit your response once you submit.",
        primaryCtaText = "Submit",
        secondaryCtaText = "Cancel",
        onPrimaryCtaClick = {},
        onSecondaryCtaClick = {}
    )
}
