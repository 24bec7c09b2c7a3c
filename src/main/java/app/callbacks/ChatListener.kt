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


}
