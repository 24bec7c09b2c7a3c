package plugin

import app.chat.ui.PluginHost

/**
 * Calls a plugin makes on its file provider; a plugin whose page is ready has joined the room.
 */
interface PluginCallbacks {
    suspend fun onPluginRoomJoined(plugin: PluginHost)

    suspend fun onHostReady(plugin: PluginHost) = onPluginRoomJoined(plugin)
}
