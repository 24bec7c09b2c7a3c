package app.plugin

import vp.JsonElement2

/**
 * storeItems is typed as Any, so callers must know which element type they placed in it.
 */
data class PluginStore (
    val pluginId: String,
    val storeName: String,
    val storeItems: List<Any>
) {
    data class PluginStoreItem(
        val timestamp: String,
        val peerId: String,
        val key: String,
        val payload: JsonElement2
    )
}
