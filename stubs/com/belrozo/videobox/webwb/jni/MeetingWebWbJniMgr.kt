// Stands in for the meeting SDK's native web whiteboard manager (com.belrozo.videobox.webwb.jni.
// MeetingWebWbJniMgr; native, not served): the meeting has no classic whiteboard to go back to, so the
// tip about it is never due.
package com.belrozo.videobox.webwb.jni

class MeetingWebWbJniMgr {
    fun shouldShowBackClassicWBTip(): Boolean = false
}
