package app.permissions

/**
 * Holds information about the current meeting.
 */
data class MeetingSessionInfo(
    val title: String,
    val roomNodeLink: String,
    val useHive: Boolean
)
