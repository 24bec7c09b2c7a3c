// Stands in for the meeting SDK's session helper (us.zoom.proguard.SessionHelper; not served): a
// session is the user's own notes when its id is the messenger's own contact id; with no SDK chat
// service there is none.
package us.zoom.proguard

object SessionHelper {
    fun isSelfSession(sessionId: String?, messengerInst: MessengerInst): Boolean = false
}
