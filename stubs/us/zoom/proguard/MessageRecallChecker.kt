// Stands in for the meeting SDK's recall checker (us.zoom.proguard.MessageRecallChecker; not served):
// recall is on, and a message may be recalled when its session is one the messenger holds.
package us.zoom.proguard

class MessageRecallChecker(private val messengerInst: MessengerInst) {
    fun isRecallDisabled(): Boolean = false
    fun canRecall(sessionId: String?, messageId: String): Boolean =
        messengerInst.zoomMessenger?.getSessionById(sessionId)?.getMessageById(messageId) != null
}
