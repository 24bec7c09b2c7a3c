package plugin

/**
 * Sends a plugin's text message to the meeting chat, as its sender (PluginsController's CHAT_MESSAGE).
 */
interface PluginChatSender {
    fun sendMessage(message: String)
}
