// Stands in for the meeting SDK's messenger instance that a chat context hands on (the type of
// ChatUIContext.messengerInst, in no file): its messenger and the user's roles in a session. With no
// SDK chat service the user holds no role.
package us.zoom.proguard

import us.zoom.zmsg.ptapp.trigger.ZoomMessenger

class MessengerInst(val zoomMessenger: ZoomMessenger? = ZoomMessenger()) {
    fun isAdmin(sessionId: String?): Boolean = false
    fun isRoom(sessionId: String?): Boolean = false
    fun isAdminOrSubAdmin(sessionId: String?): Boolean = false
}
