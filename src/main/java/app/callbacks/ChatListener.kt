package app.callbacks

import app.chat.ui.ChatItem

interface ChatListener : BaseEventListener {

    /**
     * Every method has an empty default body, so an implementer overrides only the events it cares
     * about.
     */
    fun onMessagesReceived(messages: List<ChatItem>) {}

    fun onMessageReceived(message: ChatItem) {}

    fun onChatClosed() {}

    /** A text message that was accepted for sending failed in the background with [error]. */
    fun onMessageNotSent(message: String, error: Throwable) {}


}
