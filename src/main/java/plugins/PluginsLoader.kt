package plugins

import app.network3.AnalyticsTracker as PluginsApi
import events.BaseController
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginDataResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.serialization.json.Json
import app.chat.ui.MeetingPlugin as PluginHost
import app.chat.ui.PluginManager as PluginsPresenter
import app.zendanex.RoomSocketHandler
import dyte.room.participants.ContentRequest
import dyte.room.participants.RoomParticipantsManager
import app.permissions.PluginPermissions
import app.video2.ConnectionProvider
import plugin.PluginChatSender
import plugin.PluginJoinStore
import plugin.PluginManager
import dyte.plugins.RoomNodePlugins
import socket.RoomNodeSocket
import socket.SocketIoMessageResponseParser
import app.plugin.PluginService
import app.plugin.PluginsController
import socket2.SocketService

internal class PluginsLoader(
  private val meetingTitle: String,
  private val roomName: String,
  private val organizationId: String,
  private val selfPluginsPermissions: PluginPermissions,
  private val roomNodeSocket: RoomNodeSocket,
  private val socketService: SocketService,
  private val pluginsApi: PluginsApi,
  private val dyteBaseUrl: String,
  private val webViewProvider: ConnectionProvider,
  private val internalEventsEmitter: BaseController,
  private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
  private val pluginChatSender: PluginChatSender,
  private val dyteParticipants: RoomParticipantsManager,
  private val dyteSelfParticipant: ContentRequest,
  private val flutterNotifier: RoomSocketHandler,
) {
  /**
   * Maps a list of plugin data responses to a list of plugin hosts using the provided plugin factory.
   * Each plugin response is converted into a `PluginHost` instance by calling `createPlugin` on the factory,
   * passing the relevant plugin metadata and socket server type.
   *
   * @param pluginsResponse The list of plugin data responses to be converted.
   * @param pluginFactory The factory used to create plugin hosts from plugin data.
   * @param pluginSocketServer The socket server type to be associated with each created plugin.
   * @return A list of created plugin hosts.
   */
  private fun toPlugins(
    pluginsResponse: List<PluginDataResponse>,
    pluginFactory: PluginFactory,
    pluginSocketServer: String,
  ): List<PluginHost> {
    // Output keeps the order of the response list, one host per entry.
    val pluginsList: MutableList<PluginHost> = mutableListOf()
    // Despite the parameter names, the response's private flag is passed as autoStart and
    // staggered as isHost.
    for (plugin in pluginsResponse) {
      val pluginHost =
        pluginFactory.createPlugin(
          plugin.id,
          plugin.name,
          plugin.description,
          plugin.picture,
          plugin.private,
          plugin.staggered,
          plugin.baseURL,
          pluginSocketServer,
        )
      pluginsList.add(pluginHost)
    }
    return pluginsList
  }

  /**
   * Filters and maps the subset of plugins whose IDs are present in the provided set.
   * The filtered plugins are converted into plugin hosts using the provided plugin factory.
   *
   * @param pluginsResponse The list of plugin data responses to be filtered and converted.
   * @param ids A set of plugin IDs to be included.
   * @param pluginFactory The factory used to create plugin hosts from plugin data.
   * @param pluginSocketServer The socket server type to be associated with created plugins.
   * @return A list of plugin hosts for the specified IDs.
   */
  private fun selectPlugins(
    pluginsResponse: List<PluginDataResponse>,
    ids: Set<String>,
    pluginFactory: PluginFactory,
    pluginSocketServer: String,
  ): List<PluginHost> {
    val filteredPluginsResponse: MutableList<PluginDataResponse> = mutableListOf()
    for (plugin in pluginsResponse) {
      // Keeps only plugins whose id is listed; an empty id set or an empty targetPluginIds string
      // gives no plugins unless an id is itself empty.
      if (ids.contains(plugin.id)) {
        filteredPluginsResponse.add(plugin)
      }
    }
    return toPlugins(filteredPluginsResponse, pluginFactory, pluginSocketServer)
  }

  /**
   * Excludes plugins whose IDs are present in the provided set and maps the remaining plugins to plugin hosts.
   * Uses the provided plugin factory to create plugin hosts for the filtered list.
   *
   * @param pluginsResponse The list of plugin data responses to be filtered and converted.
   * @param ids A set of plugin IDs to be excluded.
   * @param pluginFactory The factory used to create plugin hosts from plugin data.
   * @param pluginSocketServer The socket server type to be associated with created plugins.
   * @return A list of plugin hosts for plugins not in the exclusion set.
   */
  private fun excludePlugins(
    pluginsResponse: List<PluginDataResponse>,
    ids: Set<String>,
    pluginFactory: PluginFactory,
    pluginSocketServer: String,
  ): List<PluginHost> {
    val filteredPluginsResponse: MutableList<PluginDataResponse> = mutableListOf()
    for (plugin in pluginsResponse) {
      // Keeps every plugin whose id is not listed; an empty set keeps all.
      if (!ids.contains(plugin.id)) {
        filteredPluginsResponse.add(plugin)
      }
    }
    return toPlugins(filteredPluginsResponse, pluginFactory, pluginSocketServer)
  }

  suspend fun loadPlugins(pluginsSocketServer: String, targetPluginIds: String): PluginsPresenter {
    val json =
      Json {
        // Lenient parsing with unknown keys ignored, so extra server fields do not fail decoding
        // of plugin messages.
        isLenient = true
        ignoreUnknownKeys = true
      }
    val scope = CoroutineScope(newSingleThreadContext("NimboPlugins"))
    // Split on commas without trimming, so spaces around ids are kept and stop them matching; an
    // empty input yields a set holding one empty string.
    val targetPluginIdsSet = targetPluginIds.split(',').toSet()
    // Suspends on the network call; failures propagate to the caller before any manager is
    // created.
    val pluginsResponse: MultiplePluginResponse = pluginsApi.getPlugins()
    val pluginsList = pluginsResponse.data.plugins
    val pluginFactory = PluginFactory(pluginsApi, dyteBaseUrl, webViewProvider, dyteSelfParticipant.permissions.plugins)
    val pluginJoinStore = PluginJoinStore()

    // The id list means opposite things per backend: socket-service treats it as an exclusion
    // list, room-node as an inclusion list.
    val pluginManager: PluginManager = if (pluginsSocketServer == "socket-service") {
      val pluginService = PluginService(socketService, json)
      val finalPluginsList = excludePlugins(pluginsList, targetPluginIdsSet, pluginFactory, pluginsSocketServer)
      PluginsController(
        meetingTitle,
        roomName,
        organizationId,
        pluginService,
        pluginChatSender,
        dyteParticipants,
        dyteSelfParticipant,
        scope,
        selfPluginsPermissions,
        pluginJoinStore,
        flutterNotifier,
        finalPluginsList
      )
    } else {
      val finalPluginsList = selectPlugins(pluginsList, targetPluginIdsSet, pluginFactory, pluginsSocketServer)
      RoomNodePlugins(
        json,
        roomNodeSocket,
        socketIoMessageResponseParser,
        dyteSelfParticipant.getSelfParticipantId(),
        scope,
        selfPluginsPermissions,
        pluginJoinStore,
        flutterNotifier,
        finalPluginsList
        )
    }

    // The join store is shared with the manager and published to internal listeners after the
    // manager is built.
    internalEventsEmitter.emit(pluginJoinStore)

    // The presenter owns the scope shared by the manager.
    return PluginsPresenter(pluginManager, scope)
  }
}
