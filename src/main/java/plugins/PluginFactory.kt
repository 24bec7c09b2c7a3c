/*
 * Builds one plugin host per call from plugin metadata. Each host gets a new plugin model, a
 * permission config looked up by plugin id, and its own single-threaded coroutine scope.
 */
package plugins

import app.network3.AnalyticsTracker as PluginsApi
import io.evbenor.core.network.models.PluginConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import app.chat.ui.MeetingPlugin as PluginHost
import app.permissions.PluginPermissions
import app.video2.ConnectionProvider
import plugin.PluginModel

internal class PluginFactory(
  private val pluginsApi: PluginsApi,
  private val dyteBaseUrl: String,
  private val webViewProvider: ConnectionProvider,
  private val pluginPermissions: PluginPermissions,
) {

  fun createPlugin(
    id: String,
    name: String,
    description: String,
    picture: String,
    autoStart: Boolean,
    isHost: Boolean,
    baseURL: String,
    pluginSocketServer: String,
  ): PluginHost {
    val pluginModel = PluginModel(id, baseURL, dyteBaseUrl, pluginsApi, pluginSocketServer)
    // If there is no entry for this id, or the entry is not a PluginConfig, the plugin gets
    // PluginConfig("FULL_ACCESS").
    val pluginPermission = pluginPermissions.config[id] as? PluginConfig ?: PluginConfig("FULL_ACCESS")
    // Every plugin created starts its own dedicated thread.
    val scope = CoroutineScope(newSingleThreadContext("NimboPluginScope"))

    return PluginHost(
      id,
      name,
      description,
      picture,
      autoStart,
      isHost,
      baseURL,
      scope,
      webViewProvider,
      pluginModel,
      pluginPermission,
    )
  }
}
