// Stands in for the meeting SDK's chat message helper (us.zoom.proguard.ChatMessageHelper; not
// served). No SDK chat service: no message is restored after deletion, and user-to-user chat is on.
package us.zoom.proguard

import us.zoom.zmsg.view.mm.MessageItem

object ChatMessageHelper {
    fun isUndeleted(message: MessageItem, messengerInst: MessengerInst): Boolean = false
    fun isUserToUserEnabled(): Boolean = true
}
