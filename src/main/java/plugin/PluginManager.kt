/*
 * Tracks every known plugin by id and the subset that is currently active, and checks the local
 * launch and close permissions before passing activation and deactivation to subclass hooks. The
 * constructor registers each supplied plugin and attaches this manager to it as host meeting and
 * file provider. Subclasses change the active set through registerActivePlugin and
 * removeActivePlugin. Each change that succeeds notifies parent listeners and pushes the whole
 * active list to the socket handler. After the room is joined, loadActivePlugins runs
 * restoreActivePlugins in the scope and logs any exception it throws.
 */
package plugin

import core.BaseController
import app.zendanex.LivestreamEvent
import app.zendanex.RoomSocketHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.meeting.Result
import app.permissions.PluginPermissions
import app.support.JsonConverter
import dyte.telemetry.TelemetryLogger
import app.chat.ui.PluginHost

abstract class PluginManager(
    protected val scope: CoroutineScope,
    private val selfPluginsPermissions: PluginPermissions,
    protected val pluginsInternalRoomJoinListenerStore: RoomJoinListenerStore,
    private val flutterNotifier: RoomSocketHandler,
    plugins: List<PluginHost>,
) : BaseController(),
    PluginsController,
    PluginCallbacks,
    RoomJoinListener {
    /**
     * Keyed by pluginId, so if init receives two plugins with the same id, the later one replaces
     * the earlier.
     */
    protected val pluginsById = mutableMapOf<String, PluginHost>()
    /**
     * Holds entries from pluginsById only: a plugin enters after loadFileInfo succeeds and leaves
     * after closePlugin succeeds.
     */
    protected val activePluginsById = mutableMapOf<String, PluginHost>()

    protected val logger = TelemetryLogger

    init {
        plugins.forEach {
            pluginsById[it.pluginId] = it
            it.attachHostMeeting(this)
            it.attachFileProvider(this)
        }
    }

    /**
     * toList returns a snapshot, so a caller iterating it is unaffected by later activations or
     * removals.
     */
    fun getActivePlugins(): List<PluginHost> = activePluginsById.values.toList()

    fun getPlugins(): List<PluginHost> = pluginsById.values.toList()

    /**
     * Resets providers on all known plugins, active or not; it is open so subclasses can add
     * startup work.
     */
    open suspend fun initializePlugins() {
        withContext(scope.coroutineContext) {
            pluginsById.values.forEach {
                it.resetProviders()
            }
        }
    }

    /**
     * Returns Result.Failure when canLaunch is false, otherwise whatever the subclass hook
     * returns, which is why the type is Any.
     */
    override suspend fun activatePlugin(pluginId: String, autoStart: Boolean): Any {
        return withContext(scope.coroutineContext) {
            if (!selfPluginsPermissions.canLaunch) {
                logger.warn("DytePlugin::activatePlugin::failure permission denied")
                return@withContext Result.Failure(
                    UnsupportedOperationException("Not permitted to activate plugin")
                )
            }
            activatePluginInternal(pluginId, autoStart)
        }
    }

    override suspend fun deactivatePlugin(pluginId: String): Any {
        return withContext(scope.coroutineContext) {
            // Same gate as activation, but it checks canClose.
            if (!selfPluginsPermissions.canClose) {
                logger.warn("DytePlugin::deactivatePlugin::failure permission denied")
                return@withContext Result.Failure(
                    UnsupportedOperationException("Not permitted to deactivate plugin")
                )
            }
            deactivatePluginInternal(pluginId)
        }
    }

    protected abstract suspend fun activatePluginInternal(pluginId: String, autoStart: Boolean): Any

    protected abstract suspend fun deactivatePluginInternal(pluginId: String): Any

    protected abstract suspend fun restoreActivePlugins()

    /**
     * Unknown ids are ignored. Any result other than Result.Success leaves the plugin inactive and
     * sends no notification.
     */
    protected suspend fun registerActivePlugin(pluginId: String, pluginInitiatorId: String) {
        val plugin = pluginsById[pluginId] ?: return
        val pluginInfoResult = plugin.loadFileInfo(pluginInitiatorId)
        if (pluginInfoResult is Result.Success) {
            activePluginsById[plugin.pluginId] = plugin
            notifyParent { it.onPluginAdded(plugin) }
            // Sends the full active list rather than only the added plugin.
            flutterNotifier.onStateChange(LivestreamEvent.ActivePluginsUpdated(getActivePlugins()))
        }
    }

    protected suspend fun removeActivePlugin(pluginId: String) {
        // Only active plugins can be removed, and a failed close keeps the plugin in the active
        // set.
        val plugin = activePluginsById[pluginId] ?: return
        val closeResult = plugin.closePlugin()
        if (closeResult is Result.Success) {
            activePluginsById.remove(plugin.pluginId)
            notifyParent { it.onPluginRemoved(plugin) }
            flutterNotifier.onStateChange(LivestreamEvent.ActivePluginsUpdated(getActivePlugins()))
        }
    }

    override suspend fun onPluginRoomJoined(plugin: PluginHost) {
        withContext(scope.coroutineContext) {
            // A plugin that joins a room without being active produces no onPluginInitialized
            // callback.
            if (activePluginsById.containsKey(plugin.pluginId)) {
                notifyParent { it.onPluginInitialized(plugin) }
            }
        }
    }

    override fun loadActivePlugins() {
        // Returns at once; exceptions from restoreActivePlugins are logged here instead of
        // reaching the scope.
        scope.launch {
            try {
                restoreActivePlugins()
            } catch (e: Exception) {
                logger.errorWithCause("DytePlugin::loadActivePlugins::failure", e)
            }
        }
    }

    protected fun sendCustomPluginEventToParent(
        plugin: PluginHost,
        payload: JsonObject
    ) {
        // The payload is expected to look like {"eventName": "x", "data": {...}}. Only a missing
        // eventName key yields null here, and the event is then dropped.
        val eventName = payload["eventName"]?.jsonPrimitive?.content
        if (eventName == null) {
            logger.error("DytePlugin::sendCustomPluginEventToParent::error Event name is null")

            return
        }
        // With no data key, the event is still delivered, with null data.
        val data = payload["data"] ?: run {
            notifyParent { it.onPluginEvent(plugin, eventName, null) }
            return
        }

        // If conversion fails, the event is dropped after logging, so the parent never receives
        // unconverted JSON.
        val nativeData = try {
            JsonConverter.toNative(data)
        } catch (e: Exception) {
            logger.error("DytePlugin::sendCustomPluginEventToParent::error ${e.message}")
            return
        }
        notifyParent { it.onPluginEvent(plugin, eventName, nativeData) }
    }

    protected fun sendPluginEvent(
        pluginId: String,
        message: JsonObject
    ) {
        // Messages for plugins that are not in the active set are dropped.
        val plugin = activePluginsById[pluginId] ?: return
        plugin.sendMessage(IncomingSocketMessage(message))
    }
}
