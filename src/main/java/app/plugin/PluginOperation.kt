/*
 * Models every plugin message as one sealed hierarchy, so a `when` over PluginOperation can be
 * checked for exhaustiveness. Each subclass takes its numeric type from the matching
 * PluginOperationType entry. It carries the payload its operation needs: a plugin id with who
 * enabled or disabled it, custom JSON data, a store name, or a whole PluginStore. All cases except
 * add and remove also take an optional id from the caller.
 */
package app.plugin

import kotlinx.serialization.json.JsonElement

/**
 * The subclasses do not declare type or the base id as their own primary-constructor properties,
 * so the generated equals, hashCode and toString ignore type.
 */
sealed class PluginOperation(val type: Int, open val id: String?) {
    /**
     * Passes null as id and does not override it, so id is always null here and in RemovePlugin.
     */
    data class AddPlugin(val pluginId: String, val enabledBy: String) : PluginOperation(PluginOperationType.ADD_PLUGIN.id, null)
    data class RemovePlugin(val pluginId: String, val disabledBy: String) : PluginOperation(PluginOperationType.REMOVE_PLUGIN.id, null)
    data class CustomPluginEventToRoom(override val id: String?, val pluginId: String, val pluginData: JsonElement) : PluginOperation(PluginOperationType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, id)
    data class CustomPluginEventToPeers(override val id: String?, val pluginId: String, val pluginData: JsonElement) : PluginOperation(PluginOperationType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, id)
    data class EnablePluginForRoom(override val id: String?, val pluginId: String, val enabledBy: String) : PluginOperation(PluginOperationType.ENABLE_PLUGIN_FOR_ROOM.id, id)
    data class DisablePluginForRoom(override val id: String?, val pluginId: String, val disabledBy: String) : PluginOperation(PluginOperationType.DISABLE_PLUGIN_FOR_ROOM.id, id)
    data class EnablePluginForPeers(override val id: String?, val pluginId: String, val enabledBy: String) : PluginOperation(PluginOperationType.ENABLE_PLUGIN_FOR_PEERS.id, id)
    data class DisablePluginForPeers(override val id: String?, val pluginId: String, val disabledBy: String) : PluginOperation(PluginOperationType.DISABLE_PLUGIN_FOR_PEERS.id, id)
    /**
     * Unlike the three key operations below, this names the store by plugin id and store name
     * instead of carrying a PluginStore with items.
     */
    data class StoreDelete(override val id: String?, val pluginId: String, val storeName: String) : PluginOperation(PluginOperationType.STORE_DELETE.id, id)
    data class StoreGetKeys(override val id: String?, val pluginStore: PluginStore) : PluginOperation(PluginOperationType.STORE_GET_KEYS.id, id)
    data class StoreInsertKeys(override val id: String?, val pluginStore: PluginStore) : PluginOperation(PluginOperationType.STORE_INSERT_KEYS.id, id)
    data class StoreDeleteKeys(override val id: String?, val pluginStore: PluginStore) : PluginOperation(PluginOperationType.STORE_DELETE_KEYS.id, id)
}
