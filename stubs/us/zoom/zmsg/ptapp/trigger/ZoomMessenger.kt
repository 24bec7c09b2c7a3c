// Stands in for the meeting SDK's chat messenger (us.zoom.zmsg.ptapp.trigger.ZoomMessenger; not
// served): the settings and lookups the message action menu reads. No SDK chat service stands
// behind it: it knows no contacts, sessions or blocked users, and its switches are off.
package us.zoom.zmsg.ptapp.trigger

import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy

class ZoomMessenger {
    val isPinMessageEnabled: Boolean = false

    fun isAnnouncement(sessionId: String?): Boolean = false
    fun getBuddyWithJID(jid: String?): ZoomBuddy? = null
    fun blockUserIsBlocked(jid: String?): Boolean = false
    fun IsEnableChannelAdminDeleteMsg(): Boolean = false
    fun isBotMsgCanBeDeleted(sessionId: String?, messageId: String?): Boolean = false
    /** The end-to-end encryption option (the menu counts 2 as always on). */
    fun e2eGetMyOption(): Int = 0
    /** The menu counts 1 as "a file may carry a text message". */
    fun getFileAndTextMsgOption(): Int = 0
    fun getSessionById(sessionId: String?): ZoomChatSession? = null

    /** A chat session: its messages by id. */
    class ZoomChatSession {
        fun getMessageById(messageId: String?): Any? = null
    }
}
