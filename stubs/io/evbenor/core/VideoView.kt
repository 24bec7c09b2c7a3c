// Stands in for the meeting SDK's native video renderer view; draws nothing.
package io.evbenor.core

import android.content.Context
import android.view.View

class VideoView(context: Context) : View(context) {
    fun release() {}
}
