/*
 * Bridges running plugins and a PluginStorage backend in both directions. Messages a plugin sends
 * arrive in onPluginEvent, which decodes their JSON "type", "uuid" and "payload" fields and then
 * either forwards the request to PluginStorage or answers it straight away from meeting and
 * participant data. In the other direction, PluginOperation values emitted by the storage's
 * getPluginHost flow are collected in init. handleEvent then either adds or removes an entry in
 * the inherited activePluginsById map, or wraps the operation in a JSON envelope through
 * sendEvent. The request uuid travels with every forwarded call and every reply.
 */
package app.plugin

import app.chat.ui.PluginHost
import app.zendanex.RoomSocketHandler
import app.meeting.Result
import app.permissions.PluginPermissions
import app.plugin.PluginOperation.AddPlugin
import app.plugin.PluginOperationType as PluginEventType
import app.plugin.PluginOperation.CustomPluginEventToPeers
import app.plugin.PluginOperation.CustomPluginEventToRoom
import app.plugin.PluginOperation.DisablePluginForPeers
import app.plugin.PluginOperation.DisablePluginForRoom
import app.plugin.PluginOperation.EnablePluginForPeers
import app.plugin.PluginOperation.EnablePluginForRoom
import app.plugin.PluginOperation.RemovePlugin
import app.plugin.PluginOperation.StoreDelete
import app.plugin.PluginOperation.StoreDeleteKeys
import app.plugin.PluginOperation.StoreGetKeys
import app.plugin.PluginOperation.StoreInsertKeys
import dyte.room.participants.ContentRequest
import dyte.room.participants.Participant
import dyte.room.participants.RoomParticipantsManager
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import plugin.IncomingSocketMessage
import plugin.PluginChatSender
import plugin.PluginManager
import plugin.ControllerBase as PluginMessageType
import plugin.RoomJoinListenerStore

/**
 * Holds the meeting title, room name and organization id only so they can be handed to plugins on
 * request. The participants manager and selfParticipant are the only sources of peer data returned
 * by GET_PEER and GET_PEERS.
 */
class PluginsController(
    private val meetingTitle: String,
    private val roomName: String,
    private val organizationId: String,
    private val pluginsSocketHandler: PluginStorage,
    private val pluginChatSender: PluginChatSender,
    private val dyteParticipants: RoomParticipantsManager,
    private val selfParticipant: ContentRequest,
    scope: CoroutineScope,
    selfPluginsPermissions: PluginPermissions,
    pluginsInternalRoomJoinListenerStore: RoomJoinListenerStore,
    flutterNotifier: RoomSocketHandler,
    plugins: List<PluginHost>
) : PluginManager(
    scope,
    selfPluginsPermissions,
    pluginsInternalRoomJoinListenerStore,
    flutterNotifier,
    plugins
) {
    init {
        TelemetryLogger.info("DytePlugins::using socket-service-plugins::")
        // Collection starts as soon as the object is built and lasts as long as the given scope.
        // onEach suspends on handleEvent, so operations are applied one at a time in the order the
        // flow emits them.
        pluginsSocketHandler.getPluginHost().onEach {
            handleEvent(it)
        }.launchIn(scope)
        // Registration happens after the flow subscription is set up, so this instance is already
        // collecting storage operations when the join listener store first holds it.
        pluginsInternalRoomJoinListenerStore.register(this)
    }

    /**
     * Reconciles the local active-plugin map with the list held in storage. For example, with
     * local ids {a, b} and stored ids [b, c], a is removed, and then b and c are both passed to
     * registerActivePlugin with their stored enabledBy values.
     */
    override suspend fun restoreActivePlugins() {
        val activePluginsStore = pluginsSocketHandler.getActivePlugins()
        val activePluginsDb = activePluginsStore.map { it.pluginId }.toSet()

        // Only local entries missing from storage are removed. Entries present in both are left
        // here and re-registered by the loop below.
        activePluginsById.keys.forEach { pluginId ->
            if (!activePluginsDb.contains(pluginId)) {
                removeActivePlugin(pluginId)
            }
        }

        activePluginsStore.forEach { activePlugin ->
            registerActivePlugin(activePlugin.pluginId, activePlugin.enabledBy)
        }
    }

    /**
     * Empties the join listener store, which init registered this controller into, and only then
     * runs the base initialization.
     */
    override suspend fun initializePlugins() {
        pluginsInternalRoomJoinListenerStore.clear()
        super.initializePlugins()
    }

    override suspend fun onPluginEvent(pluginId: String, message: IncomingSocketMessage) {
        // All handling runs in the controller's own scope context, whatever context the caller is
        // in.
        withContext(scope.coroutineContext) {
            val data = message.data
            // A message with no "type" is dropped without a reply. A "type" that is present but
            // not an integer primitive makes the int accessor throw instead.
            val typeInt = data["type"]?.jsonPrimitive?.int ?: return@withContext
            // The uuid may be absent. It is passed unchanged to storage calls and echoed in
            // replies so the plugin can pair a response with its request.
            val uuid = data["uuid"]?.jsonPrimitive?.content
            val payload = data["payload"]

            // Types that match no branch are ignored. The first group of branches forwards to
            // PluginStorage; the PluginMessageType branches answer from local state.
            when(typeInt) {
                PluginEventType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id -> {
                    // Any JSON kind is accepted as the room event payload; only a missing payload
                    // is rejected.
                    payload ?: return@withContext
                    pluginsSocketHandler.storePluginItem(pluginId, payload, uuid)
                }

                PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id -> {
                    // Peer-targeted events need an object payload containing "peerIds". The whole
                    // payload, peerIds included, is forwarded.
                    if (payload !is JsonObject) return@withContext
                    val peerIds = parsePeerIds(payload) ?: return@withContext

                    pluginsSocketHandler.sendPluginEvent(pluginId, peerIds, payload, uuid)
                }

                PluginEventType.ENABLE_PLUGIN_FOR_ROOM.id -> {
                    // Only the plugin id and uuid are forwarded to deleteStore; any payload is
                    // ignored.
                    pluginsSocketHandler.deleteStore(pluginId, uuid)
                }

                PluginEventType.ENABLE_PLUGIN_FOR_PEERS.id -> {
                    if (payload !is JsonObject) return@withContext
                    val peerIds = parsePeerIds(payload) ?: return@withContext
                    pluginsSocketHandler.deleteStoreItems(pluginId, peerIds, uuid)
                }

                PluginEventType.DISABLE_PLUGIN_FOR_ROOM.id -> {
                    // As above, only the plugin id and uuid reach getPluginStore.
                    pluginsSocketHandler.getPluginStore(pluginId, uuid)
                }

                PluginEventType.DISABLE_PLUGIN_FOR_PEERS.id -> {
                    if (payload !is JsonObject) return@withContext
                    val peerIds = parsePeerIds(payload) ?: return@withContext
                    pluginsSocketHandler.insertStoreItems(pluginId, peerIds, uuid)
                }

                PluginEventType.STORE_INSERT_KEYS.id -> {
                    if (payload !is JsonObject) return@withContext
                    val storeName = payload["store"]?.jsonPrimitive?.content ?: return@withContext
                    val storeKeys = payload["insertKeys"]?.jsonArray ?: return@withContext
                    // Entries without a string "key" are skipped, while a missing "payload" is
                    // kept as null. For example, [{"key":"a","payload":1},{"payload":2}] yields a
                    // single entry ("a", 1). An array element that is not an object makes
                    // jsonObject throw.
                    val pluginKeyEntries = storeKeys.mapNotNull {
                        val key = it.jsonObject["key"]?.jsonPrimitive?.content
                            ?: return@mapNotNull null
                        // This local shadows the outer payload and holds only this element's
                        // value.
                        val payload = it.jsonObject["payload"]
                        PluginStorage.PluginStoreKeyEntry(key, payload)
                    }
                    pluginsSocketHandler.getStoreItems(pluginId, storeName, pluginKeyEntries, uuid)
                }

                PluginEventType.STORE_GET_KEYS.id -> {
                    if (payload !is JsonObject) return@withContext
                    val storeName = payload["store"]?.jsonPrimitive?.content ?: return@withContext
                    val storeKeys = payload["getKeys"]?.jsonArray ?: return@withContext
                    // Elements without a key are dropped, so [{"key":"x"},{}] becomes ["x"].
                    val keys = storeKeys.mapNotNull { it.jsonObject["key"]?.jsonPrimitive?.content }
                    pluginsSocketHandler.insertStoreKeys(pluginId, storeName, keys, uuid)
                }

                PluginEventType.STORE_DELETE_KEYS.id -> {
                    if (payload !is JsonObject) return@withContext
                    val storeName = payload["store"]?.jsonPrimitive?.content ?: return@withContext
                    val storeKeys = payload["deleteKeys"]?.jsonArray ?: return@withContext
                    // Keys are filtered the same way as for get: elements without a key are
                    // dropped.
                    val keys = storeKeys.mapNotNull { it.jsonObject["key"]?.jsonPrimitive?.content }
                    pluginsSocketHandler.deleteStoreKeys(pluginId, storeName, keys, uuid)
                }

                PluginEventType.STORE_DELETE.id -> {
                    if (payload !is JsonObject) return@withContext
                    val storeName = payload["store"]?.jsonPrimitive?.content ?: return@withContext
                    // Only the store name from the payload reaches setPluginEnabled.
                    pluginsSocketHandler.setPluginEnabled(pluginId, storeName, uuid)
                }

                PluginMessageType.GET_PLUGIN_INITIATOR.id -> {
                    // No reply is sent if the plugin is not in the active map or fetchFileName
                    // yields null.
                    val plugin = activePluginsById[pluginId]?.fetchFileName() ?: return@withContext
                    sendEvent(pluginId, typeInt, uuid, buildJsonObject {
                        put("enabledBy", plugin)
                    })
                }

                PluginMessageType.GET_DISPLAY_TITLE.id -> {
                    sendEvent(pluginId, typeInt, uuid, buildJsonObject {
                        put("displayTitle", meetingTitle)
                    })
                }

                PluginMessageType.GET_ROOM_NAME.id -> {
                    sendEvent(pluginId, typeInt, uuid, buildJsonObject {
                        put("roomName", roomName)
                    })
                }

                // Only broadcast text messages are sent. Any other message type, and a message
                // with no "message" field, gets no reply at all.
                PluginMessageType.CHAT_MESSAGE.id -> {
                    if (payload !is JsonObject) return@withContext
                    val sendMessagePayload = payload["messagePayload"]?.jsonObject
                    try {
                        // A non-empty peerIds array ends handling. A peerIds value that is not an
                        // array throws from jsonArray; the catch block also ends handling.
                        if (payload["peerIds"]?.jsonArray?.isNotEmpty() == true) {
                            return@withContext
                        }
                    } catch (ignored: Exception) {
                        return@withContext
                    }
                    if(sendMessagePayload?.get("type")?.jsonPrimitive?.content == "text"){
                        try {
                            val message = sendMessagePayload["message"]?.jsonPrimitive?.content
                                ?: return@withContext

                            // sendMessage reports failure by returning an exception rather than
                            // throwing one. Rethrowing it here routes that failure into the same
                            // error reply as a thrown exception.
                            pluginChatSender.sendMessage(message)?.let { throw it }
                            sendEvent(pluginId, typeInt, uuid, buildJsonObject{
                                put("success", true)
                            })
                        }catch (e: Exception){
                            sendEvent(pluginId, typeInt, uuid, buildJsonObject {
                                put("error", e.message)
                            })
                        }
                    }
                }

                PluginMessageType.GET_PEER.id -> {

                    // There are three outcomes here. With no peerId, the reply describes self. A
                    // matching id gives that participant's JSON. An unknown id gives JsonNull. A
                    // payload that is present but not an object makes jsonObject throw before any
                    // reply is sent.
                    val peer = payload?.jsonObject?.get("peerId")?.jsonPrimitive?.contentOrNull?.let { peerId ->
                        // Find peer with the given id in the dyteParticipants.getParticipantList().
                        dyteParticipants.getParticipantList().firstOrNull { participant ->
                            participant.id == peerId
                        }?.let { foundParticipant ->
                            // If the found participant is self, construct JsonObject for self.
                            // Otherwise, construct JsonObject for other participant.
                            if (foundParticipant.id == selfParticipant.id) {
                                buildSelfParticipantJson(selfParticipant, organizationId)
                            } else {
                                buildParticipantJson(foundParticipant)
                            }
                        } ?: JsonNull // an unknown peer id is answered with null
                    } ?: buildSelfParticipantJson(selfParticipant, organizationId)

                    sendEvent(pluginId, typeInt, uuid, buildJsonObject {
                        put("peer", peer)
                    })
                }

                PluginMessageType.GET_PEERS.id -> {
                    // Every entry in the participant list is serialized with buildParticipantJson.
                    // None of them gets the self-only fields such as waitlistStatus or
                    // organizationId.
                    val participants = dyteParticipants.getParticipantList().map { participant ->
                        buildParticipantJson(participant)
                    }

                    sendEvent(pluginId, typeInt, uuid, buildJsonObject {
                        put("peers", JsonArray(participants))
                    })
                }

                PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PARENT.id -> {
                    // An inactive plugin is ignored silently. A null payload is logged at debug
                    // level and a non-object payload at warn level; neither is forwarded.
                    val plugin = activePluginsById[pluginId] ?: return@withContext
                    if (payload == null) {
                        logger.debug("PluginsController::onPluginMessage CUSTOM_PLUGIN_EVENT_TO_PARENT::payload is null")
                        return@withContext
                    }
                    val payloadObject = payload as? JsonObject
                    if (payloadObject == null) {
                        logger.warn("PluginsController::onPluginMessage CUSTOM_PLUGIN_EVENT_TO_PARENT::error Malformed payload json object")
                        return@withContext
                    }
                    sendCustomPluginEventToParent(plugin, payloadObject)
                }
            }
        }
    }

    /**
     * Returns null only when "peerIds" is absent, so callers drop the message in that case. An
     * empty array returns an empty list, which callers still forward. A non-array value, JSON null
     * included, or a non-primitive element throws.
     */
    private fun parsePeerIds(payload: JsonObject): List<String>? {
        val peerIdsList = payload["peerIds"] ?: return null
        return peerIdsList.jsonArray.map { it.jsonPrimitive.content }
    }

    /**
     * Converts any exception from storage removal into Result.Failure rather than letting it
     * escape to the base class caller.
     */
    override suspend fun deactivatePluginInternal(pluginId: String): Result<Unit> {
        logger.debug("DytePlugin::removePlugin::")
        return try {
            pluginsSocketHandler.removePlugin(pluginId)
            logger.debug("DytePlugin::removePlugin::success")
            Result.Success(Unit)
        } catch (e: Exception) {
            logger.errorWithCause("DytePlugin::removePlugin::failure", e)
            Result.Failure(e)
        }
    }

    /**
     * Passes the requested enabled flag to storage and reports the outcome as a Result instead of
     * throwing.
     */
    override suspend fun activatePluginInternal(pluginId: String, enabled: Boolean): Result<Unit> {
        logger.debug("DytePlugin::addPlugin::")
        return try {
            pluginsSocketHandler.setPluginEnabledFlag(pluginId, enabled)
            logger.debug("DytePlugin::addPlugin::success")
            Result.Success(Unit)
        } catch (e: Exception) {
            logger.errorWithCause("DytePlugin::addPlugin::failure", e)
            Result.Failure(e)
        }
    }

    /**
     * A plugin is registered when it has no entry or its entry is not ready. A ready plugin is
     * left untouched, so a repeated AddPlugin does not re-register it.
     */
    private suspend fun handlePluginEnabled(operation: AddPlugin) {
        val activePlugin = activePluginsById[operation.pluginId]
        if (activePlugin?.isReady() != true) {
            registerActivePlugin(operation.pluginId, operation.enabledBy)
        }
    }

    /**
     * Removes only the local entry for the plugin id carried by the RemovePlugin operation.
     */
    private suspend fun handleCustomEvent(operation: RemovePlugin) {
        removeActivePlugin(operation.pluginId)
    }

    /**
     * Builds the same three-field envelope that incoming messages use. For example, ("p", 5, "u1",
     * {"x":1}) is sent to plugin p as {"type":5,"uuid":"u1","payload":{"x":1}}. A null targetId is
     * written as JSON null.
     */
    private fun sendEvent(
        pluginId: String,
        type: Int,
        targetId: String?,
        payload: JsonObject
    ) {
        sendPluginEvent(pluginId, buildJsonObject {
            put("type", type)
            put("uuid", targetId)
            put("payload", payload)
        })
    }

    /**
     * Only AddPlugin and RemovePlugin change local state. Every other operation is relayed to the
     * plugin with the operation's id in the uuid field.
     */
    private suspend fun handleEvent(operation: PluginOperation) {
        when (operation) {
            is AddPlugin -> {
                handlePluginEnabled(operation)
            }

            is RemovePlugin -> {
                handleCustomEvent(operation)
            }

            is EnablePluginForPeers -> {
                sendEvent(
                    operation.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject { put("enabledBy", operation.enabledBy) }
                )
            }

            is DisablePluginForPeers -> {
                sendEvent(
                    operation.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject { put("disabledBy", operation.disabledBy) }
                )
            }

            is DisablePluginForRoom -> {
                sendEvent(
                    operation.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject { put("disabledBy", operation.disabledBy) }
                )
            }

            is EnablePluginForRoom -> {
                sendEvent(
                    operation.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject { put("enabledBy", operation.enabledBy) }
                )
            }

            is CustomPluginEventToPeers -> {
                sendEvent(
                    operation.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject { put("data", operation.pluginData) }
                )
            }

            is CustomPluginEventToRoom -> {
                sendEvent(
                    operation.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject { put("data", operation.pluginData) }
                )
            }

            is StoreInsertKeys -> {
                // Store operations take the plugin id from the attached store rather than from the
                // operation, and include every item the store holds.
                sendEvent(
                    operation.pluginStore.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject {
                        put("storeName", operation.pluginStore.storeName)
                        put("storeItems", buildStoreItemsJson(operation.pluginStore))
                    }
                )
            }

            is StoreGetKeys -> {
                sendEvent(
                    operation.pluginStore.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject {
                        put("storeName", operation.pluginStore.storeName)
                        put("storeItems", buildStoreItemsJson(operation.pluginStore))
                    }
                )
            }

            is StoreDeleteKeys -> {
                sendEvent(
                    operation.pluginStore.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject {
                        put("storeName", operation.pluginStore.storeName)
                        put("storeItems", buildStoreItemsJson(operation.pluginStore))
                    }
                )
            }

            is StoreDelete -> {
                // A StoreDelete carries only the store name; no items are attached.
                sendEvent(
                    operation.pluginId,
                    operation.type,
                    operation.id,
                    buildJsonObject {
                        put("storeName", operation.storeName)
                    }
                )
            }
        }
    }

    companion object {
        /**
         * Produces one object per store item, in the store's iteration order. An empty store gives
         * [].
         */
        private fun buildStoreItemsJson(store: PluginStore): JsonArray {
            return buildJsonArray {
                store.storeItems.forEach { storeItem ->
                    addJsonObject {
                        put("timestamp", storeItem.timestamp)
                        put("peerId", storeItem.peerId)
                        put("payload", storeItem.payload)
                        put("key", storeItem.key)
                    }
                }
            }
        }

        /**
         * The isHost key is filled from isPresent, clientSpecificId from role, and picture from
         * getAvatarUrl. The hidden flag is written under both the snake_case and camelCase keys.
         */
        private fun buildParticipantJson(participant: Participant): JsonObject {
            return buildJsonObject {
                put("id", participant.id)
                put("userId", participant.userId)
                put("name", participant.name)
                put("picture", participant.getAvatarUrl())
                put("isHost", participant.isPresent)
                put("clientSpecificId", participant.role)
                putJsonObject("flags") {
                    put("recorder", participant.flags.recorder)
                    put("hidden_participant", participant.flags.hiddenParticipant)
                    put("hiddenParticipant", participant.flags.hiddenParticipant)
                }
                put("videoEnabled", participant.isVideoEnabled)
                put("audioEnabled", participant.isAudioEnabled)
            }
        }

        /**
         * Writes the same keys as buildParticipantJson, read from the self object's own
         * properties. It adds organizationId and the lower-cased name of the waitlist enum
         * constant. isRecorder and isHidden repeat the values already in flags.
         */
        private fun buildSelfParticipantJson(
            participant: ContentRequest,
            organizationId: String
        ): JsonObject {
            return buildJsonObject {
                put("id", participant.id)
                put("userId", participant.userId)
                put("name", participant.name)
                put("picture", participant.picture)
                put("isHost", participant.isHost)
                put("clientSpecificId", participant.clientSpecificId)
                putJsonObject("flags") {
                    put("recorder", participant.flags.recorder)
                    put("hidden_participant", participant.flags.hiddenParticipant)
                    put("hiddenParticipant", participant.flags.hiddenParticipant)
                }
                put("videoEnabled", participant.videoEnabled)
                put("audioEnabled", participant.audioEnabled)
                put("waitlistStatus", participant.waitlistStatus.name.lowercase())
                put("organizationId", organizationId)
                put("isRecorder", participant.flags.recorder)
                put("isHidden", participant.flags.hiddenParticipant)
            }
        }
    }
}
