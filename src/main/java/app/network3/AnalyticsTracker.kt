/*
 * Lists the suspend calls that the meeting's controllers await against the meeting API: ICE
 * servers, plugin authorization and listing, room and participant details, IP location, telemetry
 * logs and livestream control. Every member but getBaseUrl suspends.
 */
package app.network3

import app.permissions.MeetingSessionInfo
import app.permissions.ParticipantInfo
import dyte.telemetry.PostDyteLogs
import io.evbenor.core.network.models.IceServersWrapper
import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginAuthResponse

/**
 * The meeting API as ApiClient implements it, with the calls the meeting's controllers make.
 */
internal interface AnalyticsTracker {
    suspend fun getIceServers(): IceServersWrapper

    suspend fun authorizePlugin(pluginId: String): PluginAuthResponse

    suspend fun getRoomNodeDetails(): MeetingSessionInfo

    /**
     * The return type is nullable, so a caller must handle getting no location for the IP.
     */
    suspend fun fetchLocation(ip: String): IpDetailsResponsePayload?

    suspend fun getPlugins(): MultiplePluginResponse

    fun getBaseUrl(): String

    suspend fun getParticipantInfo(): ParticipantInfo

    suspend fun sendOtelLogs(params: PostDyteLogs?)

    suspend fun getActiveLivestreamUrl(): String

    suspend fun startLivestream()

    suspend fun stopLivestream()
}
