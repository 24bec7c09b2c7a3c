/*
 * Records call events for a session: each entry is timestamped, buffered, forwarded to the
 * matching observer callback and logged. ControllerBase.eventCategoryMap decides when the buffer
 * is flushed. On a MAJOR_EVENT, every entry buffered since the previous flush goes to
 * dataSink.authenticate as one request. The buffer is the only state that calls to dispatch share.
 */
package app.callstats

import app.auth.AuthApi
import app.callstats2.AuthLogger
import logging.Provider
import app.observer.CallStatsObserver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * The provider is used only to obtain the logger; the data sink and observer are kept for later
 * dispatch calls.
 */
class AssessmentSession constructor(
        private val dataSink: AuthApi, private val observer: CallStatsObserver,
        provider: Provider) {
    /**
     * Collects entries until a major event takes them as one chunk, and then starts empty again.
     */
    private val buffer: EventBuffer = EventBuffer()
    private val logger: AuthLogger = provider.getLogger()
    /**
     * Each known entry subclass goes to the observer method of the same kind, with only its
     * metaData. Any other subclass falls to the empty else branch, so it is still buffered and
     * logged but the observer never hears of it.
     */
    private fun dispatchToObserver(entry: EventEntry) {
        when (entry) {
            is EventEntry.AudioOffEntry -> {
                observer.onAudioOff(entry.metaData)
            }
            is EventEntry.AudioOnEntry -> {
                observer.onAudioOn(entry.metaData)
            }
            is EventEntry.AudioPlaybackFailureEntry -> {
                observer.onAudioPlaybackFailure(entry.metaData)
            }
            is EventEntry.AudioTrackFailureEntry -> {
                observer.onAudioTrackFailure(entry.metaData)
            }
            is EventEntry.CallJoinBeginEntry -> {
                observer.onCallJoinBegin(entry.metaData)
            }
            is EventEntry.DisconnectEntry -> {
                observer.onDisconnect(entry.metaData)
            }
            is EventEntry.DominantSpeakerEntry -> {
                observer.onDominantSpeaker(entry.metaData)
            }
            is EventEntry.LegacySwitchEntry -> {
                observer.onLegacySwitch(entry.metaData)
            }
            is EventEntry.MediaPermissionEntry -> {
                observer.onMediaPermission(entry.metaData)
            }
            is EventEntry.NetworkQualityTestBeginEntry -> {
                observer.onNetworkQualityTestBegin(entry.metaData)
            }
            is EventEntry.NetworkQualityTestEndEntry -> {
                observer.onNetworkQualityTestEnd(entry.metaData)
            }
            is EventEntry.ParticipantRoleToggleEntry -> {
                observer.onParticipantRoleToggle(entry.metaData)
            }
            is EventEntry.PingStatsEntry -> {
                observer.onPingStats(entry.metaData)
            }
            is EventEntry.PreCallTestBeginEntry -> {
                observer.onPreCallTestBegin(entry.metaData)
            }
            is EventEntry.PreCallTestCompleteEntry -> {
                observer.onPreCallTestComplete(entry.metaData)
            }
            is EventEntry.ReconnectAttemptEntry -> {
                observer.onReconnectAttempt(entry.metaData)
            }
            is EventEntry.ScreenShareRequestedEntry -> {
                observer.onScreenShareRequested(entry.metaData)
            }
            is EventEntry.ScreenShareStartedEntry -> {
                observer.onScreenShareStarted(entry.metaData)
            }
            is EventEntry.ScreenShareStoppedEntry -> {
                observer.onScreenShareStopped(entry.metaData)
            }
            is EventEntry.TransportConnectedEntry -> {
                observer.onTransportConnected(entry.metaData)
            }
            is EventEntry.VideoOffEntry -> {
                observer.onVideoOff(entry.metaData)
            }
            is EventEntry.VideoOnEntry -> {
                observer.onVideoOn(entry.metaData)
            }
            is EventEntry.VideoPlaybackFailureEntry -> {
                observer.onVideoPlaybackFailure(entry.metaData)
            }
            is EventEntry.VideoTrackFailureEntry -> {
                observer.onVideoTrackFailure(entry.metaData)
            }
            is EventEntry.WebSocketConnectedEntry -> {
                observer.onWebSocketConnected(entry.metaData)
            }
            else -> {}
        }
    }

    /**
     * The order of steps matters. The timestamp is set before buffering, so the sent chunk carries
     * it. The entry is added before the category check, so a major event is included in the chunk
     * it triggers.
     */
    fun dispatch(entry: EventEntry, timestamp: Instant) {
        entry.timestamp = timestamp
        buffer.add(entry)
        dispatchToObserver(entry)
        val eventType: EventType = entry.event
        val metaData: Any = entry.metaData
        logger.log("Received event entry: $eventType with metadata: $metaData")
        // A null result means the event type has no category, so the entry simply waits in the
        // buffer for a later major event.
        val tracker: AnalyticsTracker? = ControllerBase.eventCategoryMap()[entry.event]
        // Major events flush the buffered entries to the data sink
        if (tracker != null && tracker == AnalyticsTracker.MAJOR_EVENT) {
            // For example, with minor A, minor B, then major C, the request holds [A, B, C] and
            // the buffer is empty afterwards. The chunk is taken before launching, so entries
            // dispatched while the send runs belong to the next chunk.
            val request: AuthRequest = buffer.takeChunk()
            // dispatch returns without waiting for the send. A failure is only logged, and the
            // taken chunk is not put back, so its entries are not sent again.
            GlobalScope.launch {
                try {
                    dataSink.authenticate(request)
                } catch (e: Exception) {
                    logger.logError("Failed to send chunk, error -> ${e.message}")
                }
            }
        }
    }

}
