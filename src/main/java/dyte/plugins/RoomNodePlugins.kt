/*
 * Connects the plugin manager to a room-node socket in both directions. Plugin enable, disable,
 * data and event messages arriving on the socket pass through one listener into new coroutines,
 * which register or remove active plugins or forward the data to a plugin. Requests coming from a
 * plugin are handled in one of two ways: they are relayed to the socket and the acknowledgement is
 * returned, or a reply is built from a fresh room-state request. Adding or removing a plugin on
 * the server is a request whose reply is decoded into a success flag and turned into a Result.
 */
package dyte.plugins

import app.chat.ui.PluginHost
import payloads.InboundSocketEvent as WebSocketMessage
import socket.payloads.inbound.WebSocketPluginDisabled
import socket.payloads.inbound.WebSocketPluginEnabled
import socket.payloads.inbound.WebSocketPluginEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import dyte.telemetry.TelemetryLogger
import app.zendanex.RoomSocketHandler
import room.state.payload.WebSocketRoomStateModel
import app.permissions.PluginPermissions
import plugin.IncomingSocketMessage
import plugin.PluginManager
import plugin.RoomJoinListenerStore
import app.meeting.Result
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket
import socket.SocketEventListener
import socket.SocketIoMessageResponseParser

/**
 * selfParticipantId is reported to plugins as the current peer and is the default peer for
 * peer-info requests; the remaining constructor arguments go straight to the base class.
 */
class RoomNodePlugins(
  private val json: Json,
  private val roomNodeSocket: RoomNodeSocket,
  private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
  private val selfParticipantId: String,
  scope: CoroutineScope,
  selfPluginsPermissions: PluginPermissions,
  pluginsInternalRoomJoinListenerStore: RoomJoinListenerStore,
  flutterNotifier: RoomSocketHandler,
  plugins: List<PluginHost>
) : PluginManager(
  scope = scope,
  selfPluginsPermissions = selfPluginsPermissions,
  pluginsInternalRoomJoinListenerStore = pluginsInternalRoomJoinListenerStore,
  flutterNotifier = flutterNotifier,
  plugins = plugins
) {

  /**
   * One listener instance serves all four plugin events. It must be declared above the init block,
   * because initializers run in declaration order and registration would otherwise see it
   * uninitialized.
   */
  private val socketListener = PluginSocketListener(
    scope = scope,
    outer = this
  )

  init {
    TelemetryLogger.info("Info DytePlugins::using room-node plugins::")
    registerSocketListeners()
    // Registers this object with the room-join listener store; initializePlugins clears that store
    // again before the base initialization runs.
    pluginsInternalRoomJoinListenerStore.register(this)
  }

  private fun registerSocketListeners() {
    roomNodeSocket.addListener(
      event = signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_ENABLED,
      listener = socketListener
    )
    roomNodeSocket.addListener(
      event = signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_DISABLED,
      listener = socketListener
    )
    roomNodeSocket.addListener(
      event = signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_DATA,
      listener = socketListener
    )
    roomNodeSocket.addListener(
      event = signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_EVENT,
      listener = socketListener
    )
  }

  private suspend fun onPluginDisabled(message: WebSocketPluginDisabled) {
    TelemetryLogger.debug("DytePlugin::onDisablePlugin::")
    // Removal is by id alone, whatever state the plugin is in.
    removeActivePlugin(
      pluginId = message.pluginId
    )
  }

  private suspend fun onPluginEnabled(message: WebSocketPluginEnabled) {
    TelemetryLogger.debug("DytePlugin::onEnablePlugin::")
    // A message with a blank plugin URL registers nothing.
    if (message.pluginUrl.isBlank()) {
      return
    }
    val activePlugin = activePluginsById[message.pluginId]
    // Only a plugin that is both known and ready is skipped; a known plugin that is not yet ready
    // is registered again.
    if (activePlugin != null && activePlugin.isReady()) {
      return
    }
    // The plugin URL is passed in the pluginInitiatorId slot.
    registerActivePlugin(
      pluginId = message.pluginId,
      pluginInitiatorId = message.pluginUrl
    )
  }

  private suspend fun handleSocketEvent(message: WebSocketMessage) {
    // Each branch casts the payload to the type its event implies; a mismatched payload throws
    // inside the launched coroutine, not in the socket caller.
    when (message.event) {
      signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_ENABLED ->
        onPluginEnabled(message.payload as WebSocketPluginEnabled)
      signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_DISABLED ->
        onPluginDisabled(message.payload as WebSocketPluginDisabled)
      // Data and event messages take the same path; only the event name passed on as the type
      // differs.
      signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_DATA,
      signaling.WebSocketEvent.WEB_SOCKET_PLUGIN_EVENT ->
        handlePluginSocketMessage(
          pluginEventName = message.event.eventName,
          message = message.payload as WebSocketPluginEvent
        )
      else -> {}
    }
  }

  private fun handlePluginSocketMessage(
    pluginEventName: String,
    message: WebSocketPluginEvent
  ) {
    TelemetryLogger.debug("DytePlugin::onPluginSocketMessage::${"$pluginEventName"}")
    // The target plugin is taken from the "id" field of the data; without it the message is
    // dropped. For data {"id":"p1","x":1}, plugin p1 receives {"type":<event
    // name>,"payload":{"id":"p1","x":1}}.
    val pluginId = (message.data["id"])
      ?.jsonPrimitive
      ?.content ?: return

    sendPluginEvent(
      pluginId = pluginId,
      message = buildJsonObject {
        put("type", pluginEventName)
        put("payload", message.data)
      }
    )
  }

  /**
   * Reconciles local plugins with the server's room state: local plugins the server lacks are
   * removed first, then every server plugin is registered. With local {a,b} and server {b,c}, a is
   * removed and b and c are registered.
   */
  override suspend fun restoreActivePlugins() {
    TelemetryLogger.debug("DytePlugin::loadActivePlugins::")

    val getRoomStateResponseString = roomNodeSocket.sendRequest(signaling.RoomRequest.GET_ROOM_STATE, null)
    val getRoomStateResponse = socketIoMessageResponseParser.parse(getRoomStateResponseString)

    // If the reply is not room state, the cast throws and the caller receives the exception.
    val room = (getRoomStateResponse.payload as WebSocketRoomStateModel).room

    val addedPluginsInEntityEngine = room.plugins.map { it.pluginId }.toSet()

    activePluginsById.keys.forEach { pluginId ->
      if (!addedPluginsInEntityEngine.contains(pluginId)) {
        removeActivePlugin(pluginId)
      }
    }

    room.plugins.forEach { pluginData ->
      registerActivePlugin(pluginData.pluginId, pluginData.pluginInitiatorId ?: "")
    }
  }

  override suspend fun initializePlugins() {
    pluginsInternalRoomJoinListenerStore.clear()
    super.initializePlugins()
  }

  override suspend fun onPluginEvent(pluginId: String, message: IncomingSocketMessage) {
    // Runs in the manager scope's context, where return@withContext ends only this block. A
    // message with no "type" field is ignored.
    withContext(scope.coroutineContext) {
      val pluginEventDataWithType = message.data
      val pluginEventName = pluginEventDataWithType["type"]
        ?.jsonPrimitive?.content ?: return@withContext

      when (pluginEventName) {
        "chatMessage" -> {
          // The whole message, type and payload, is sent to the socket. The acknowledgement string
          // must parse as a JSON object, or the parse throws before anything reaches the plugin.
          val payload = roomNodeSocket.emitAwaitAck(pluginEventDataWithType)
          val payloadJson = json.parseToJsonElement(payload).jsonObject
          sendPluginEvent(pluginId, payloadJson)
        }
        "pluginEventToParent" -> {
          // Messages for plugins that are not active, or whose payload is not a JSON object, get
          // no reply.
          val plugin = activePluginsById[pluginId] ?: return@withContext
          val payload = pluginEventDataWithType["payload"] as? JsonObject ?: run {
            logger.info("PluginsController::onPluginMessage pluginEventToParent::payload is null")
            return@withContext
          }
          sendCustomPluginEventToParent(plugin = plugin, payload = payload)
        }
        "getRoomState" -> {
          val getRoomStateResponseString = roomNodeSocket.sendRequest(signaling.RoomRequest.GET_ROOM_STATE, null)
          val getRoomStateResponse = socketIoMessageResponseParser.parse(getRoomStateResponseString)

          val room = (getRoomStateResponse.payload as WebSocketRoomStateModel).room

          // Each lookup in this chain ends the request with no reply when it fails: plugin not in
          // the room, no initiator, initiator not among the peers, or peer without an id.
          val pluginData = room.plugins.firstOrNull { it.pluginId == pluginId } ?: return@withContext
          val pluginInitiatorId = pluginData.pluginInitiatorId ?: return@withContext
          val pluginInitiatorPeer = room.peers.firstOrNull { it.userId == pluginInitiatorId } ?: return@withContext
          val pluginInitiatorPeerId = pluginInitiatorPeer.id ?: return@withContext

          val payload = buildJsonObject {
            put("type", "websocket/get-room-state")
            putJsonObject("payload") {
              // The caller's payload keys are copied first and the room fields are put after them,
              // so a caller key with the same name is replaced. A caller payload
              // {"roomName":"x","k":1} comes back with k kept and the room's roomName.
              pluginEventDataWithType["payload"]?.jsonObject?.forEach { (key, value) ->
                put(key, value)
              }
              put("roomName", room.roomName)
              put("pluginInitiatorPeerId", pluginInitiatorPeerId)
              put("pluginInitiatorUserId", pluginInitiatorId)
              put("peers", json.encodeToJsonElement(room.peers))
              put("displayTitle", room.displayTitle)
              put("roomUUID", room.roomUUID)
              put("currentPeer", selfParticipantId)
            }
          }

          sendPluginEvent(pluginId, payload)
        }
        "enablePluginForAll",
        "enablePluginForUser",
        "disablePluginForUser",
        "pluginEvent",
        "getPluginData",
        "storePluginData" -> {
          val payload = roomNodeSocket.emitAwaitAck(pluginEventDataWithType)
          val payloadJson = json.parseToJsonElement(payload).jsonObject
          sendPluginEvent(pluginId, payloadJson)
        }

        "getPluginInitiatorUserId" -> {
          val getRoomStateResponseString = roomNodeSocket.sendRequest(RoomRequest.GET_ROOM_STATE, null)
          val getRoomStateResponse = socketIoMessageResponseParser.parse(getRoomStateResponseString)

          val room = (getRoomStateResponse.payload as WebSocketRoomStateModel).room

          val pluginData = room.plugins.firstOrNull { it.pluginId == pluginId } ?: return@withContext
          val pluginInitiatorId = pluginData.pluginInitiatorId ?: return@withContext

          val payload = buildJsonObject {
            put("type", "websocket/get-plugin-initiator-user-id")
            putJsonObject("payload") {
              pluginEventDataWithType["payload"]?.jsonObject?.forEach { (key, value) ->
                put(key, value)
              }
              put("pluginInitiatorUserId", pluginInitiatorId)
            }
          }

          sendPluginEvent(pluginId, payload)
        }

        "getPluginInitiatorId" -> {
          val getRoomStateResponseString = roomNodeSocket.sendRequest(RoomRequest.GET_ROOM_STATE, null)
          val getRoomStateResponse = socketIoMessageResponseParser.parse(getRoomStateResponseString)

          val room = (getRoomStateResponse.payload as WebSocketRoomStateModel).room

          val pluginData = room.plugins.firstOrNull { it.pluginId == pluginId } ?: return@withContext
          val pluginInitiatorId = pluginData.pluginInitiatorId ?: return@withContext
          val pluginInitiatorPeer = room.peers.firstOrNull { it.userId == pluginInitiatorId } ?: return@withContext
          val pluginInitiatorPeerId = pluginInitiatorPeer.id ?: return@withContext

          val payload = buildJsonObject {
            put("type", "websocket/get-plugin-initiator-peer-id")
            putJsonObject("payload") {
              pluginEventDataWithType["payload"]?.jsonObject?.forEach { (key, value) ->
                put(key, value)
              }
              put("pluginInitiatorPeerId", pluginInitiatorPeerId)
            }
          }

          sendPluginEvent(pluginId, payload)
        }

        "getJoinedPeers" -> {
          val getRoomStateResponseString = roomNodeSocket.sendRequest(RoomRequest.GET_ROOM_STATE, null)
          val getRoomStateResponse = socketIoMessageResponseParser.parse(getRoomStateResponseString)

          val room = (getRoomStateResponse.payload as WebSocketRoomStateModel).room

          val payload = buildJsonObject {
            put("type", "websocket/get-joined-peers")
            putJsonObject("payload") {
              pluginEventDataWithType["payload"]?.jsonObject?.forEach { (key, value) ->
                put(key, value)
              }
              put("peers", json.encodeToJsonElement(room.peers))
            }
          }

          sendPluginEvent(pluginId, payload)
        }

        "getPeerInfo" -> {
          val payload = buildJsonObject {
            put("type", pluginEventName)
            putJsonObject("payload") {
              pluginEventDataWithType["payload"]?.jsonObject?.forEach { (key, value) ->
                put(key, value)
              }
              // peerId is put after the copied payload, so it keeps the caller's peerId when one
              // is given and otherwise uses the local participant.
              put("peerId", pluginEventDataWithType["payload"]?.jsonObject?.get("peerId")?.jsonPrimitive?.content ?: selfParticipantId)
            }
          }

          // The built request, not the original message, is what goes to the socket; its
          // acknowledgement is returned to the plugin.
          val sendResult = roomNodeSocket.emitAwaitAck(payload)
          val payloadJson = json.parseToJsonElement(sendResult).jsonObject
          sendPluginEvent(pluginId, payloadJson)
        }

        else -> {}
      }
    }
  }

  /**
   * Asks the server to remove the plugin and does not change activePluginsById itself. A socket
   * exception and an undecodable reply each return a Failure carrying the cause.
   */
  override suspend fun deactivatePluginInternal(pluginId: String): Result<Unit> {
    logger.debug("DytePlugin::removePlugin::")
    // The request body is just {"id":pluginId}.
    val request = buildJsonObject {
      put("id", pluginId)
    }
    val rawResponse = try {
      roomNodeSocket.sendRequest(signaling.RoomRequest.REMOVE_ROOM_PLUGIN, request)
    } catch (error: Exception) {
      logger.errorWithCause("DytePlugin::removePlugin::socket error", error)
      return Result.Failure(error)
    }

    val response = try {
      json.decodeFromString<PluginResponse>(rawResponse)
    } catch (error: Exception) {
      logger.errorWithCause("DytePlugin::removePlugin::response parse error", error)
      return Result.Failure(error)
    }

    // A reply with success set to false is logged and reported as a failure.
    if (response.success) {
      logger.debug("DytePlugin::removePlugin::success")
    } else {
      logger.error("DytePlugin::removePlugin::err response")
      return Result.Failure(Exception("DytePlugin::removePlugin::err response"))
    }
    return Result.Success(Unit)
  }

  /**
   * Mirrors deactivatePluginInternal, with the staggered flag added to the request. It also
   * returns a Failure for a socket error, a parse error or a false success flag.
   */
  override suspend fun activatePluginInternal(pluginId: String, staggered: Boolean): Result<Unit> {
    TelemetryLogger.debug("DytePlugin::addPlugin::")
    val request = buildJsonObject {
      put("id", pluginId)
      put("staggered", staggered)
    }
    val rawResponse = try {
      roomNodeSocket.sendRequest(signaling.RoomRequest.ADD_ROOM_PLUGIN, request)
    } catch (error: Exception) {
      logger.errorWithCause("DytePlugin::addPlugin::socket error", error)
      return Result.Failure(error)
    }

    val response = try {
      json.decodeFromString<PluginResponse>(rawResponse)
    } catch (error: Exception) {
      logger.errorWithCause("DytePlugin::addPlugin::response parse error", error)
      return Result.Failure(error)
    }

    if (response.success) {
      logger.debug("DytePlugin::addPlugin::success")
    } else {
      logger.error("DytePlugin::addPlugin::err response")
      return Result.Failure(Exception("DytePlugin::addPlugin::err response"))
    }
    return Result.Success(Unit)
  }

  // Hands each plugin socket event off to a new coroutine on the given scope.
  class PluginSocketListener(
    private val scope: CoroutineScope,
    private val outer: RoomNodePlugins
  ): SocketEventListener {

    /**
     * Returns as soon as the coroutine is launched, so events can be handled concurrently and
     * finish out of order, and any handler exception surfaces in the scope rather than in the
     * socket.
     */
    override suspend fun onEvent(message: WebSocketMessage) {
      scope.launch {
        outer.handleSocketEvent(message)
      }
    }
  }
}
