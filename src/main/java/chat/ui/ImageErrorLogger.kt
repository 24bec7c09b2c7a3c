/*
 * Coil error callback that logs each failed image load's state under tag CoilImage.
 */
package chat.ui

import android.util.Log
import coil.compose.AsyncImagePainter

val ImageErrorLogger: (AsyncImagePainter.State.Error) -> Unit = { it: AsyncImagePainter.State.Error ->
    // Log error details

    Log.e("CoilImage", "Error loading image: $it")
}
