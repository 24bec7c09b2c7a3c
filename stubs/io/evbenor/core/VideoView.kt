// Stands in for the meeting SDK's native video renderer view; draws nothing.
package io.evbenor.core

import android.content.Context
import android.view.View

class VideoView(context: Context) : View(context) {
    fun release() {}

    /** Starts rendering the participant's track (ParticipantViewHolder's call); no frames come. */
    fun h() {}

    /** Stops rendering. */
    fun i() {}
}
