// Stands in for the meeting SDK's native video renderer view; draws nothing.
package io.evbenor.core

import android.content.Context
import android.view.View
import app.zendanex.MeetingServices
import dyte.room.participants.Participant
import dyte.room.participants.VideoScaleType

class VideoView(context: Context) : View(context) {
    fun release() {}

    /** Binds the view to a participant's camera (or screen) track with the meeting's scaling; draws nothing. */
    fun setup(meeting: MeetingServices, participant: Participant, camera: Boolean, scaleType: VideoScaleType) {}

    /** Starts rendering the participant's track (ParticipantViewHolder's call); no frames come. */
    fun startRendering() {}

    /** Stops rendering. */
    fun stopRendering() {}
}
