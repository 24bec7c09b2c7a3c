// Stands in for the meeting SDK's chat contact (us.zoom.zmsg.ptapp.jnibean.ZoomBuddy; not served):
// the members the message action menu reads.
package us.zoom.zmsg.ptapp.jnibean

class ZoomBuddy(val jid: String, val accountStatus: Int = 0, val isZoomRoom: Boolean = false)
