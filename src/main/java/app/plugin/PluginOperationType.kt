package app.plugin

/**
 * The kinds of [PluginOperation], one id each (its position here): what a plugin asks the meeting
 * to do with its events, its enabled state and its stores.
 */
enum class PluginOperationType {
    ADD_PLUGIN,
    REMOVE_PLUGIN,
    CUSTOM_PLUGIN_EVENT_TO_ROOM,
    CUSTOM_PLUGIN_EVENT_TO_PEERS,
    ENABLE_PLUGIN_FOR_ROOM,
    DISABLE_PLUGIN_FOR_ROOM,
    ENABLE_PLUGIN_FOR_PEERS,
    DISABLE_PLUGIN_FOR_PEERS,
    STORE_DELETE,
    STORE_GET_KEYS,
    STORE_INSERT_KEYS,
    STORE_DELETE_KEYS;

    val id: Int get() = ordinal
}
