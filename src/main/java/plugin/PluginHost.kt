package plugin

/**
 * The meeting side a plugin talks to: it forwards the plugin's messages and session requests.
 */
interface PluginHost {
    suspend fun sendMessage(pluginId: String, message: IncomingSocketMessage)

    suspend fun startSession(pluginId: String, isHost: Boolean)

    suspend fun fetchState(pluginId: String)
}
