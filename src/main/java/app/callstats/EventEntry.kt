/*
 * Models call-statistics events as a closed set of serializable records, each holding a timestamp,
 * a metadata payload and an event type. kotlinx.serialization handles the sealed parent
 * polymorphically: it writes each subclass's SerialName as the class discriminator, so a decoder
 * can rebuild the right subclass from JSON. Subclasses differ only in their default event type
 * and, for five of them, in a narrower payload type. None of them adds fields or behaviour.
 */
package app.callstats

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the class is sealed and every subclass is declared inside it, a when over EventEntry can
 * be exhaustive. Adding a subclass makes such expressions fail to compile until they handle the
 * new case.
 */
@Serializable
sealed class EventEntry {
    /**
     * Declared var, so a holder can reassign it after construction; the value it holds at encoding
     * time is the one written.
     */
    abstract var timestamp: Instant
    /**
     * Subclasses may narrow this to a specific EventData subtype. Those that keep the base type
     * accept any payload, so for them the caller decides whether the payload fits the event.
     */
    abstract val metaData: EventData
    /**
     * Each subclass defaults this to its own EventType, but the constructor still accepts any
     * value, so the pairing holds only when callers leave it out. The network clients' Json
     * writes defaults, so the event name always reaches the collector.
     */
    abstract val event: EventType


    /**
     * The SerialName, not the Kotlin class name, is the wire identifier. Renaming or moving the
     * class leaves the encoded JSON unchanged, but editing the string stops payloads written under
     * the old string from decoding into this subclass. This entry is one of the five that narrow
     * the payload, here to CallJoinData.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.CallJoinBeginEntry")
    class CallJoinBeginEntry(
        override var timestamp: Instant,
        override val metaData: EventData.CallJoinData,
        override val event: EventType = EventType.CALL_JOIN_BEGIN
    ) : EventEntry()

    /**
     * From here on, most entries keep the base EventData payload, so their shape is told apart
     * only by the event field and the discriminator.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.AudioOnEntry")
    class AudioOnEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.AUDIO_ON
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.AudioOffEntry")
    class AudioOffEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.AUDIO_OFF
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.VideoOnEntry")
    class VideoOnEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.VIDEO_ON
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.VideoOffEntry")
    class VideoOffEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.VIDEO_OFF
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.ScreenShareStartedEntry")
    class ScreenShareStartedEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.SCREENSHARE_STARTED
    ) : EventEntry()

    /**
     * Disconnect carries a plain EventData like its neighbours; nothing in the type ties it to any
     * reconnect entry below.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.DisconnectEntry")
    class DisconnectEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.DISCONNECT
    ) : EventEntry()

    /**
     * Narrowing to ParticipantRoleData makes the compiler reject any other payload and lets
     * decoding build that exact type.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.ParticipantRoleToggleEntry")
    class ParticipantRoleToggleEntry(
        override var timestamp: Instant,
        override val metaData: EventData.ParticipantRoleData,
        override val event: EventType = EventType.PARTICIPANT_ROLE
    ) : EventEntry()

    /**
     * Ping statistics also narrow their payload, so a PingStatsData always travels with the
     * PING_STAT default unless the caller overrides the event.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.PingStatsEntry")
    class PingStatsEntry(
        override var timestamp: Instant,
        override val metaData: EventData.PingStatsData,
        override val event: EventType = EventType.PING_STAT
    ) : EventEntry()

    /**
     * The default event is AUDIO_TRACK_MUTED, so a consumer switching on the event field sees that
     * value for this entry; the video counterpart below follows the same pattern with
     * VIDEO_TRACK_MUTED.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.AudioTrackFailureEntry")
    class AudioTrackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.AUDIO_TRACK_MUTED
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.VideoTrackFailureEntry")
    class VideoTrackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.VIDEO_TRACK_MUTED
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.DominantSpeakerEntry")
    class DominantSpeakerEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.DOMINANT_SPEAKER
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.WebSocketConnectedEntry")
    class WebSocketConnectedEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.WEBSOCKET_CONNECTED
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.ReconnectAttemptEntry")
    class ReconnectAttemptEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.RECONNECT_ATTEMPT
    ) : EventEntry()

    /**
     * The playback-failure entries pair with AUDIO_PLAY_FAILED and VIDEO_PLAY_FAILED, which are
     * separate from the track entries' MUTED values.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.AudioPlaybackFailureEntry")
    class AudioPlaybackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.AUDIO_PLAY_FAILED
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.VideoPlaybackFailureEntry")
    class VideoPlaybackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.VIDEO_PLAY_FAILED
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.TransportConnectedEntry")
    class TransportConnectedEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.TRANSPORT_CONNECTED
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.ScreenShareStoppedEntry")
    class ScreenShareStoppedEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.SCREENSHARE_STOPPED
    ) : EventEntry()

    /**
     * The requested entry defaults to SCREENSHARE_START_REQUESTED, distinct from the started and
     * stopped entries' event types.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.ScreenShareRequestedEntry")
    class ScreenShareRequestedEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.SCREENSHARE_START_REQUESTED
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.LegacySwitchEntry")
    class LegacySwitchEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.LEGACY_SWITCH
    ) : EventEntry()

    /**
     * Only the end of a network-quality test narrows its payload to NetworkQualityTestData; the
     * begin entry below keeps the base type.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.NetworkQualityTestEndEntry")
    class NetworkQualityTestEndEntry(
        override var timestamp: Instant,
        override val metaData: EventData.NetworkQualityTestData,
        override val event: EventType = EventType.NET_QUALITY_TEST_END
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.NetworkQualityTestBeginEntry")
    class NetworkQualityTestBeginEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.NET_QUALITY_TEST_BEGIN
    ) : EventEntry()

    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.MediaPermissionEntry")
    class MediaPermissionEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.MEDIA_PERMISSION
    ) : EventEntry()

    /**
     * The begin entry keeps the base EventData payload, while its completion counterpart below
     * narrows it.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.PreCallTestBeginEntry")
    class PreCallTestBeginEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: EventType = EventType.PRECALL_TEST_BEGIN
    ) : EventEntry()

    /**
     * The completion entry narrows its payload to PreCallTestData; it is the last of the five
     * narrowed entries, with the others being call join, participant role, ping stats and
     * network-quality test end.
     */
    @Serializable
    @SerialName("io.evbenor.callstats.events.EventEntry.PreCallTestCompleteEntry")
    class PreCallTestCompleteEntry(
        override var timestamp: Instant,
        override val metaData: EventData.PreCallTestData,
        override val event: EventType = EventType.PRECALL_TEST_COMPLETE
    ) : EventEntry()
}
