package app.network3

import io.evbenor.core.network.models.IceServersWrapper

/**
 * The meeting API as ApiClient implements it, with the calls the meeting's controllers make.
 */
internal interface AnalyticsTracker {
    suspend fun getIceServers(): IceServersWrapper
}
