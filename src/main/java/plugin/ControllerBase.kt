package plugin

import app.plugin.PluginOperationType

/**
 * The message types between the meeting and a plugin's page that are not [PluginOperationType]s
 * (PluginsController reads it as PluginMessageType): their ids follow the operation ids, so one
 * integer names one type; [PluginModel] wraps a plugin's outgoing data in SEND_DATA.
 */
enum class ControllerBase {
    SEND_DATA,
    GET_PLUGIN_INITIATOR,
    GET_DISPLAY_TITLE,
    GET_ROOM_NAME,
    CHAT_MESSAGE,
    GET_PEER,
    GET_PEERS,
    CUSTOM_PLUGIN_EVENT_TO_PARENT;

    val id: Int get() = PluginOperationType.entries.size + ordinal
}
