package chat.ui

import android.util.Log
import coil.compose.AsyncImagePainter

/**
 * Passed as the onError callback for avatar images; it only logs the failure, and the placeholder
 * painter stays responsible for what is drawn.
 */
val ImageErrorLogger = { it: AsyncImagePainter.State.Error ->
    // Log error details

    Log.e("CoilImage", "Error loading image: $it")
}
