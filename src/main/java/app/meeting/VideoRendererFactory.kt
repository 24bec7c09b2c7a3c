/*
 * Builds a MeetingClient around a VideoUtilsProvider that is tied to the given activity and the
 * stored scale type.
 */
package app.meeting

import android.app.Activity
import app.video2.VideoUtilsProvider
import dyte.room.participants.VideoScaleType

object VideoRendererFactory {

    /**
     * Not reassigned in this object, so each renderer is created with SCALE_ASPECT_FIT.
     */
    private var scaleType: VideoScaleType = VideoScaleType.SCALE_ASPECT_FIT

    fun createRenderer(activity: Activity) : MeetingClient {
        return MeetingClient(VideoUtilsProvider(activity,scaleType))
    }

}
