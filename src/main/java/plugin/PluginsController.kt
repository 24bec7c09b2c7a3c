package plugin

/**
 * Plugin activation as the meeting offers it; the controller is also the host its plugins talk to.
 */
interface PluginsController : PluginHost {
    suspend fun activatePlugin(pluginId: String, autoStart: Boolean): Any

    suspend fun deactivatePlugin(pluginId: String): Any
}
