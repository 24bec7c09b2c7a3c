package app.chat.ui

import app.meeting.Result
import plugin.IncomingSocketMessage
import plugin.PluginCallbacks

/**
 * A plugin as the meeting's plugin controller holds it ([MeetingPlugin]).
 */
interface PluginHost {
    val pluginId: String

    fun attachHostMeeting(hostMeeting: plugin.PluginHost)

    fun attachFileProvider(fileProvider: PluginCallbacks)

    suspend fun resetProviders()

    suspend fun loadFileInfo(fileId: String): Result<*>

    suspend fun closePlugin(): Result<*>

    fun sendMessage(message: IncomingSocketMessage)

    /** Who enabled the plugin, once it is enabled here. */
    fun fetchFileName(): String?

    fun isReady(): Boolean
}
