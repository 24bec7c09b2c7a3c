/*
 * Lists the call, media, device and browser events that can be recorded, from pre-call tests
 * through joining, media toggles, screen sharing and disconnects.
 */
package app.callstats

import kotlinx.serialization.Serializable

/**
 * EventTypeSerializer replaces the plugin's default enum encoding, so each constant's encoded form
 * is whatever that serializer produces.
 */
@Serializable(with = EventTypeSerializer::class)
enum class EventType {
    PRECALL_TEST_BEGIN,
    PRECALL_TEST_COMPLETE,
    CALL_JOIN_BEGIN,
    NET_QUALITY_TEST_BEGIN,
    NET_QUALITY_TEST_END,
    WEBSOCKET_CONNECTED,
    TRANSPORT_CONNECTED,
    AUDIO_ON,
    AUDIO_OFF,
    VIDEO_ON,
    VIDEO_OFF,
    PARTICIPANT_ROLE,
    PING_STAT,
    DISCONNECT,
    RECONNECT_ATTEMPT,
    SCREENSHARE_START_REQUESTED,
    SCREENSHARE_STARTED,
    SCREENSHARE_STOPPED,
    TAB_CHANGE,
    BROWSER_BACKGROUNDED,
    BROWSER_FOREGROUNDED,
    DOMINANT_SPEAKER,
    AUDIO_DEVICES_UPDATES,
    VIDEO_DEVICES_UPDATES,
    SPEAKER_DEVICES_UPDATES,
    SELECTED_MICROPHONE_UPDATE,
    SELECTED_CAMERA_UPDATE,
    SELECTED_SPEAKER_UPDATE,
    MEDIA_PERMISSION,
    LEGACY_SWITCH,
    AUDIO_PLAY_FAILED,
    VIDEO_PLAY_FAILED,
    AUDIO_TRACK_MUTED,
    VIDEO_TRACK_MUTED
}
