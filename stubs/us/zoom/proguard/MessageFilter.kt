// Stands in for the meeting SDK's message filter (us.zoom.proguard.MessageFilter; not served): a
// message the messenger holds may be deleted; none is private.
package us.zoom.proguard

class MessageFilter(private val messengerInst: MessengerInst) {
    fun canShowDelete(message: Any?): Boolean = message != null
    fun isPrivateMessage(sessionId: String?, serverSideTime: Long): Boolean = false
}
