package plugin

/**
 * Plugin activation as the meeting offers it; the controller is also the host its plugins talk to.
 */
interface PluginsController : PluginHost
