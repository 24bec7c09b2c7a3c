/*
 * Provides a CallStatsObserver whose callbacks all have empty bodies, so call, media, network and
 * test events passed to it are accepted and dropped. Nothing is stored and no state is shared
 * between calls, so the order in which callbacks arrive makes no difference.
 */
package app.media2

import app.callstats.EventData
import app.observer.CallStatsObserver
import callstats.IPDetails as IpDetails

internal class MediaEventListener : CallStatsObserver {
    override fun onVideoPlaybackFailure(data: EventData) {

    }

    override fun onTransportConnected(data: EventData) {

    }

    override fun onScreenShareStopped(data: EventData) {

    }

    override fun onPreCallTestBegin(data: EventData) {

    }

    override fun onScreenShareStarted(data: EventData) {

    }

    override fun onCallJoinBegin(data: EventData) {

    }

    override fun onAudioOff(data: EventData) {

    }

    override fun onVideoTrackFailure(data: EventData) {

    }

    override fun onVideoOn(data: EventData) {

    }

    override fun onPingStats(data: EventData) {

    }

    override fun onReconnectAttempt(data: EventData) {

    }

    /**
     * Exceptions delivered here are swallowed; nothing is logged or rethrown.
     */
    override fun onError(ex: java.lang.Exception) {

    }

    override fun onNetworkQualityTestEnd(data: EventData) {

    }

    override fun onAudioPlaybackFailure(data: EventData) {

    }

    override fun onPreCallTestComplete(data: EventData) {

    }

    override fun onDisconnect(data: EventData) {

    }

    /**
     * IP details arrive under the local alias IpDetails for callstats.IPDetails and are discarded.
     */
    override fun setIpDetails(details: IpDetails) {

    }

    override fun onAudioTrackFailure(data: EventData) {

    }

    override fun onWebSocketConnected(data: EventData) {

    }

    /**
     * Audio and video state updates carry a state string and a consumer id; both are ignored here,
     * as in sendVideoState below.
     */
    override fun sendAudioState(state: String, consumerId: String) {

    }

    override fun onMediaPermission(data: EventData) {

    }

    override fun onVideoOff(data: EventData) {

    }

    override fun onLegacySwitch(data: EventData) {

    }

    override fun onScreenShareRequested(data: EventData) {

    }

    override fun onNetworkQualityTestBegin(data: EventData) {

    }

    override fun onParticipantRoleToggle(data: EventData) {

    }

    override fun onAudioOn(data: EventData) {

    }

    override fun onDominantSpeaker(data: EventData) {

    }

    override fun sendVideoState(state: String, consumerId: String) {

    }
}
