// Stands in for the meeting SDK's whiteboard native helper (us.zoom.proguard.WebWbJniHelper; native,
// not served): the whiteboard manager of the meeting.
package us.zoom.proguard

import com.belrozo.videobox.webwb.jni.MeetingWebWbJniMgr

class WebWbJniHelper private constructor() {
    private val manager = MeetingWebWbJniMgr()

    fun getMeetingWebWbJniMgr(): MeetingWebWbJniMgr? = manager

    companion object {
        private val instance = WebWbJniHelper()

        @JvmStatic
        fun getInstance(): WebWbJniHelper = instance
    }
}
