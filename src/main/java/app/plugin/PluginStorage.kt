/*
 * Declares the contract the plugin layer calls to read active plugins and stores, send plugin
 * events, switch plugins on or off, and insert, read or delete store items and keys. Operations
 * from the room arrive as a Flow of PluginOperation. Every other member is a suspend call that
 * must run in a coroutine. Most calls that change state also take an optional id.
 */
package app.plugin

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

interface PluginStorage {
        /**
         * This is the only non-suspending member: the operations the room sends the plugins.
         */
        fun getPluginHost(): Flow<PluginOperation>
        suspend fun getActivePlugins(): List<ActivePlugin>
        suspend fun getPluginStore(pluginId: String, storeName: String?): PluginStore
        suspend fun sendPluginEvent(pluginId: String, targetIds: List<String>?, pluginData: JsonElement, id: String?)
        suspend fun removePlugin(pluginId: String)
        suspend fun setPluginEnabled(pluginId: String, enabledBy: String, id: String?)
        /**
         * Items are typed as Any, so the compiler does not check their shape here or in
         * deleteStoreItems below.
         */
        suspend fun insertStoreItems(pluginId: String, storeItems: List<Any>, id: String?)
        suspend fun storePluginItem(pluginId: String, jsonElement: JsonElement, id: String?)
        suspend fun setPluginEnabledFlag(pluginId: String, enabled: Boolean)
        suspend fun insertStoreKeys(pluginId: String, storeName: String, storeKeys: List<String>, id: String?)
        suspend fun deleteStore(pluginId: String, pluginStore: String?)
        /**
         * Both the key list and each key in it may be null.
         */
        suspend fun deleteStoreKeys(
            pluginId: String,
            storeName: String,
            storeKeys: List<String?>?,
            id: String?
        )
        /**
         * Each requested key may carry an optional payload, and entries in the returned list may
         * be null.
         */
        suspend fun getStoreItems(
            pluginId: String,
            storeName: String,
            storeKeys: List<PluginStoreKeyEntry>?,
            id: String?
        ): List<PluginStore.PluginStoreItem?>
        suspend fun deleteStoreItems(pluginId: String, storeItems: List<Any>, id: String?)

        data class ActivePlugin(
            val pluginId: String,
            val enabledBy: String
        )

        data class PluginStoreKeyEntry(
            val key: String,
            val payload: JsonElement?
        )
    }
