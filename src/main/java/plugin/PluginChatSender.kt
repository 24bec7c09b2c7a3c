package plugin

import app.meeting.ChatException

/**
 * Sends a plugin's text message to the meeting chat, as its sender (PluginsController's CHAT_MESSAGE);
 * the meeting chat's presenter (app.chat.ui.ChatPresenter) is it. A refused message gives its error.
 */
interface PluginChatSender {
    fun sendMessage(message: String): ChatException?
}
