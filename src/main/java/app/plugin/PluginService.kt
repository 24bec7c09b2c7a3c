/*
 * Turns PluginStorage calls into socket requests and socket messages into a queue of operations.
 * The init block registers one listener per plugin event; each decodes the protobuf payload,
 * converts any plugin data or store payload from UTF-8 JSON, and sends the resulting
 * PluginOperation into an unlimited channel. getPluginHost hands that channel out as a flow, so
 * each operation reaches a collector in arrival order. Outgoing calls encode a request and send it
 * with the caller's message id, except activation and removal, which send none. Nothing is kept
 * between calls apart from the channel.
 */
package app.plugin

import app.plugin.PluginOperation.AddPlugin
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
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import socket.plugin.AddPluginRequest
import socket.plugin.DisablePluginForPeersRequest
import socket.plugin.DisablePluginForRoomRequest
import socket.plugin.DisablePluginResponse
import socket.plugin.EnablePluginForPeersRequest
import socket.plugin.EnablePluginForRoomRequest
import socket.plugin.EnablePluginResponse
import socket.plugin.EnablePluginsResponse
import socket.plugin.PluginEventResponse
import socket.plugin.PluginEventToPeersRequest
import socket.plugin.PluginEventToRoomRequest
import socket.plugin.PluginStoreDeleteKeysRequest
import socket.plugin.PluginStoreDeleteRequest
import socket.plugin.PluginStoreGetKeysRequest
import socket.plugin.PluginStoreInsertKeysRequest
import socket.plugin.PluginStoreResponse
import socket.plugin.RemovePluginRequest
import socket.plugin.StoreKeys
import socket2.SocketEvent
import socket2.SocketMessageListener
import socket2.SocketService

/**
 * The plugins on the meeting's socket service ([PluginsController]'s storage): each call sends its
 * request, tagged with the id of the plugin message that asked for it; what the room sends back,
 * or on from another participant, comes out of [getPluginHost] as [PluginOperation]s, in order.
 * The storage's member names don't tell what PluginsController calls each for; each member here
 * does what its caller asks (the plugin event type is named at each).
 */
class PluginService(private val socketService: SocketService, private val json: Json) : PluginStorage {
    /**
     * An unlimited buffer lets trySend in the socket listener queue every operation without
     * suspending, until a collector drains it.
     */
    private val operations = Channel<PluginOperation>(Channel.UNLIMITED)

    init {
        // Activation and removal operations carry no message id, unlike the other events below.
        listen(SocketEvent.ADD_PLUGIN) { _, bytes ->
            EnablePluginResponse.ADAPTER.decode(bytes).let { AddPlugin(it.plugin_id, it.enabled_by) }
        }
        listen(SocketEvent.REMOVE_PLUGIN) { _, bytes ->
            DisablePluginResponse.ADAPTER.decode(bytes).let { RemovePlugin(it.pluginId, it.disabledBy) }
        }
        listen(SocketEvent.ENABLE_PLUGIN_FOR_ROOM) { id, bytes ->
            EnablePluginResponse.ADAPTER.decode(bytes).let { EnablePluginForRoom(id, it.plugin_id, it.enabled_by) }
        }
        listen(SocketEvent.DISABLE_PLUGIN_FOR_ROOM) { id, bytes ->
            DisablePluginResponse.ADAPTER.decode(bytes).let { DisablePluginForRoom(id, it.pluginId, it.disabledBy) }
        }
        listen(SocketEvent.ENABLE_PLUGIN_FOR_PEERS) { id, bytes ->
            EnablePluginResponse.ADAPTER.decode(bytes).let { EnablePluginForPeers(id, it.plugin_id, it.enabled_by) }
        }
        listen(SocketEvent.DISABLE_PLUGIN_FOR_PEERS) { id, bytes ->
            DisablePluginResponse.ADAPTER.decode(bytes).let { DisablePluginForPeers(id, it.pluginId, it.disabledBy) }
        }
        listen(SocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM) { id, bytes ->
            PluginEventResponse.ADAPTER.decode(bytes).let { CustomPluginEventToRoom(id, it.plugin_id, parse(it.plugin_data)) }
        }
        listen(SocketEvent.CUSTOM_PLUGIN_EVENT_TO_PEERS) { id, bytes ->
            PluginEventResponse.ADAPTER.decode(bytes).let { CustomPluginEventToPeers(id, it.plugin_id, parse(it.plugin_data)) }
        }
        // The three key-level store events share the conversion done by store(); they differ only
        // in the operation type they produce.
        listen(SocketEvent.STORE_INSERT_KEYS) { id, bytes -> StoreInsertKeys(id, store(PluginStoreResponse.ADAPTER.decode(bytes))) }
        listen(SocketEvent.STORE_GET_KEYS) { id, bytes -> StoreGetKeys(id, store(PluginStoreResponse.ADAPTER.decode(bytes))) }
        listen(SocketEvent.STORE_DELETE_KEYS) { id, bytes -> StoreDeleteKeys(id, store(PluginStoreResponse.ADAPTER.decode(bytes))) }
        // Deleting a whole store needs only the plugin id and the store name, so the store items
        // in the response are not read.
        listen(SocketEvent.STORE_DELETE) { id, bytes ->
            PluginStoreResponse.ADAPTER.decode(bytes).let { StoreDelete(id, it.plugin_id, it.store_name) }
        }
    }

    /**
     * Registers one listener per event id; the listener's event parameter shadows the outer one
     * and goes unused.
     */
    private fun listen(event: SocketEvent, operation: (String?, ByteArray) -> PluginOperation) {
        socketService.addListener(event.id, object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                // A missing payload is decoded from zero bytes, so the adapter yields a message
                // with default fields instead of getting null.
                operations.trySend(operation(messageId, payload ?: ByteArray(0)))
            }
        })
    }

    /**
     * Plugin data travels as UTF-8 JSON bytes; text that is not valid JSON makes
     * parseToJsonElement throw.
     */
    private fun parse(data: ByteString): JsonElement = json.parseToJsonElement(data.utf8())

    /**
     * The reverse of parse. For example, the element {"x":1} goes out as the UTF-8 bytes of
     * {"x":1}.
     */
    private fun bytes(data: JsonElement): ByteString = json.encodeToString(JsonElement.serializer(), data).encodeUtf8()

    private fun store(response: PluginStoreResponse) = PluginStore(
        response.plugin_id,
        response.store_name,
        response.store_items.map {
            // A zero-length payload becomes JsonNull because parsing zero bytes would fail; any
            // other payload is parsed as JSON.
            PluginStore.PluginStoreItem(it.timestamp, it.peer_id, it.store_key, if (it.payload.size == 0) JsonNull else parse(it.payload))
        },
    )

    /**
     * receiveAsFlow shares one channel, so with several collectors each operation goes to only one
     * of them.
     */
    override fun getPluginHost(): Flow<PluginOperation> = operations.receiveAsFlow()

    override suspend fun getActivePlugins(): List<PluginStorage.ActivePlugin> {
        // A null answer from the socket service gives an empty list instead of a decoding error.
        val response = socketService.requestResponse(SocketEvent.GET_ACTIVE_PLUGINS.id) ?: return emptyList()
        return EnablePluginsResponse.ADAPTER.decode(response).plugins.map { PluginStorage.ActivePlugin(it.plugin_id, it.enabled_by) }
    }

    /** Activating a plugin: [enabled] is its staggered flag. */
    override suspend fun setPluginEnabledFlag(pluginId: String, enabled: Boolean) =
        socketService.sendEvent(SocketEvent.ADD_PLUGIN.id, AddPluginRequest(pluginId, enabled).encode())

    /**
     * Sent with no message id, matching the RemovePlugin operation, which carries none.
     */
    override suspend fun removePlugin(pluginId: String) =
        socketService.sendEvent(SocketEvent.REMOVE_PLUGIN.id, RemovePluginRequest(pluginId).encode())

    /** CUSTOM_PLUGIN_EVENT_TO_ROOM. */
    override suspend fun storePluginItem(pluginId: String, jsonElement: JsonElement, id: String?) =
        socketService.sendEvent(SocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, PluginEventToRoomRequest(pluginId, bytes(jsonElement)).encode(), id)

    /** CUSTOM_PLUGIN_EVENT_TO_PEERS. */
    override suspend fun sendPluginEvent(pluginId: String, targetIds: List<String>?, pluginData: JsonElement, id: String?) =
        socketService.sendEvent(
            SocketEvent.CUSTOM_PLUGIN_EVENT_TO_PEERS.id,
            PluginEventToPeersRequest(pluginId, targetIds.orEmpty(), bytes(pluginData)).encode(),
            id,
        )

    /** ENABLE_PLUGIN_FOR_ROOM. */
    override suspend fun deleteStore(pluginId: String, pluginStore: String?) =
        socketService.sendEvent(SocketEvent.ENABLE_PLUGIN_FOR_ROOM.id, EnablePluginForRoomRequest(pluginId).encode(), pluginStore)

    /** DISABLE_PLUGIN_FOR_ROOM; a disabled plugin keeps no store here. */
    override suspend fun getPluginStore(pluginId: String, storeName: String?): PluginStore {
        // Only sends the request; the room's answer arrives separately as a DisablePluginForRoom
        // operation.
        socketService.sendEvent(SocketEvent.DISABLE_PLUGIN_FOR_ROOM.id, DisablePluginForRoomRequest(pluginId).encode(), storeName)
        // Returns at once with an empty name and no items, before any answer arrives.
        return PluginStore(pluginId, "", emptyList())
    }

    /** ENABLE_PLUGIN_FOR_PEERS: [storeItems] are the peer ids. */
    override suspend fun deleteStoreItems(pluginId: String, storeItems: List<Any>, id: String?) =
        socketService.sendEvent(
            SocketEvent.ENABLE_PLUGIN_FOR_PEERS.id,
            EnablePluginForPeersRequest(pluginId, storeItems.map { it.toString() }).encode(),
            id,
        )

    /** DISABLE_PLUGIN_FOR_PEERS: [storeItems] are the peer ids. */
    override suspend fun insertStoreItems(pluginId: String, storeItems: List<Any>, id: String?) =
        socketService.sendEvent(
            SocketEvent.DISABLE_PLUGIN_FOR_PEERS.id,
            DisablePluginForPeersRequest(pluginId, storeItems.map { it.toString() }).encode(),
            id,
        )

    /** STORE_INSERT_KEYS: the items come back to every participant as a StoreInsertKeys operation. */
    override suspend fun getStoreItems(
        pluginId: String,
        storeName: String,
        storeKeys: List<PluginStorage.PluginStoreKeyEntry>?,
        id: String?
    ): List<PluginStore.PluginStoreItem?> {
        // An entry with a null payload is sent with no payload bytes; any other payload is encoded
        // as JSON.
        val keys = storeKeys.orEmpty().map { StoreKeys(it.key, it.payload?.let(::bytes)) }
        socketService.sendEvent(SocketEvent.STORE_INSERT_KEYS.id, PluginStoreInsertKeysRequest(pluginId, storeName, keys).encode(), id)
        // Returns an empty list without waiting for the room; the inserted items arrive later
        // through getPluginHost.
        return emptyList()
    }

    /** STORE_GET_KEYS. */
    override suspend fun insertStoreKeys(pluginId: String, storeName: String, storeKeys: List<String>, id: String?) =
        socketService.sendEvent(
            SocketEvent.STORE_GET_KEYS.id,
            PluginStoreGetKeysRequest(pluginId, storeName, storeKeys.map { StoreKeys(it) }).encode(),
            id,
        )

    /** STORE_DELETE_KEYS. */
    override suspend fun deleteStoreKeys(pluginId: String, storeName: String, storeKeys: List<String?>?, id: String?) =
        socketService.sendEvent(
            SocketEvent.STORE_DELETE_KEYS.id,
            PluginStoreDeleteKeysRequest(pluginId, storeName, storeKeys.orEmpty().filterNotNull().map { StoreKeys(it) }).encode(),
            id,
        )

    /** STORE_DELETE: [enabledBy] is the store's name. */
    override suspend fun setPluginEnabled(pluginId: String, enabledBy: String, id: String?) =
        socketService.sendEvent(SocketEvent.STORE_DELETE.id, PluginStoreDeleteRequest(pluginId, enabledBy).encode(), id)
}
