/*
 * Classifies MeetingType values. Every type except CHAT can be called, and only GROUP_CALL,
 * WEBINAR and LIVESTREAM carry video, so AUDIO_ROOM is a call with audio only.
 */
package app.support

import dyte.room.participants.MeetingType

object CallTypeRules {
    fun MeetingType.isCallable(): Boolean = when (this) {
        MeetingType.CHAT -> false
        MeetingType.GROUP_CALL,
        MeetingType.WEBINAR,
        MeetingType.AUDIO_ROOM,
        MeetingType.LIVESTREAM -> true
    }

    fun MeetingType.isVideoCapable(): Boolean = when (this) {
        MeetingType.AUDIO_ROOM,
        MeetingType.CHAT -> false
        MeetingType.GROUP_CALL,
        MeetingType.WEBINAR,
        MeetingType.LIVESTREAM -> true
    }
}
