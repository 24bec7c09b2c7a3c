package app.plugin

import kotlinx.serialization.json.JsonElement

/**
 * One store of a plugin with its items.
 */
data class PluginStore (
    val pluginId: String,
    val storeName: String,
    val storeItems: List<PluginStoreItem>
) {
    data class PluginStoreItem(
        val timestamp: String,
        val peerId: String,
        val key: String,
        val payload: JsonElement
    )
}
