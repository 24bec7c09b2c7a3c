// Stands in for the meeting SDK's base of the message action builders (us.zoom.proguard.
// MessageActionBase; not served): the message, and the screen's state the builders read. A plain
// chat: one-to-one, not in a thread, search, comment or read-only mode, chat and sending allowed.
package us.zoom.proguard

import androidx.fragment.app.Fragment
import us.zoom.zmsg.view.mm.MessageItem

abstract class MessageActionBase(protected val message: MessageItem) {
    abstract fun buildActionMenu(): ActionMenu?

    abstract fun getChatContext(): ChatUIContext

    open fun getSessionId(): String? = message.sessionId

    fun isGroup(): Boolean = false
    fun isInThread(): Boolean = false
    fun isChatEnabled(): Boolean = true
    fun canSendMessage(): Boolean = true
    fun isE2ESession(): Boolean = message.isE2E
    fun isSearchMode(): Boolean = false
    fun isCommentMode(): Boolean = false
    fun isReadOnly(): Boolean = false
    fun isArchived(): Boolean = false
    fun isPersonalNote(): Boolean = false
    fun isPinnedMessage(): Boolean = false

    /** The screen that hosts the menu, and the handler of its items: none outside the SDK's chat. */
    fun getFragment(): Fragment? = null
    fun getOnActionClick(): ((String) -> Unit)? = null
}
