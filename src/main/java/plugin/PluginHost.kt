package plugin

/**
 * The meeting side a plugin talks to: the plugin's messages, and its own activate and deactivate.
 */
interface PluginHost {
    suspend fun onPluginEvent(pluginId: String, message: IncomingSocketMessage)

    suspend fun activatePlugin(pluginId: String, autoStart: Boolean): Any

    suspend fun deactivatePlugin(pluginId: String): Any
}
