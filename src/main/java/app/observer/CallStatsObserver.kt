package app.observer

import app.callstats.EventData
import callstats.IPDetails

/**
 * Hears the call stats: each event as it is dispatched, the location found at start, a stream's
 * freeze ("pause") and recovery ("resume") by consumer id, and the errors met while sending.
 */
interface CallStatsObserver {
    fun onAudioOff(data: EventData)

    fun onAudioOn(data: EventData)

    fun onAudioPlaybackFailure(data: EventData)

    fun onAudioTrackFailure(data: EventData)

    fun onCallJoinBegin(data: EventData)

    fun onDisconnect(data: EventData)

    fun onDominantSpeaker(data: EventData)

    fun onLegacySwitch(data: EventData)

    fun onMediaPermission(data: EventData)

    fun onNetworkQualityTestBegin(data: EventData)

    fun onNetworkQualityTestEnd(data: EventData)

    fun onParticipantRoleToggle(data: EventData)

    fun onPingStats(data: EventData)

    fun onPreCallTestBegin(data: EventData)

    fun onPreCallTestComplete(data: EventData)

    fun onReconnectAttempt(data: EventData)

    fun onScreenShareRequested(data: EventData)

    fun onScreenShareStarted(data: EventData)

    fun onScreenShareStopped(data: EventData)

    fun onTransportConnected(data: EventData)

    fun onVideoOff(data: EventData)

    fun onVideoOn(data: EventData)

    fun onVideoPlaybackFailure(data: EventData)

    fun onVideoTrackFailure(data: EventData)

    fun onWebSocketConnected(data: EventData)

    fun onError(error: Exception)

    fun setIpDetails(details: IPDetails)

    fun sendAudioState(state: String, consumerId: String)

    fun sendVideoState(state: String, consumerId: String)
}
