package app.zendanex

data class MeetingInfo(
    val authToken: String,
    val config: MeetingConfig,
    val baseUrl: String,
) {
    /**
     * Selects roomName over participantName in displayName.
     */
    var isLive: Boolean = false

    /**
     * The name of the room.
     */
    var roomName: String? = null

    var hostToken: String? = null
    var meetingId: String? = null
    var parsedMeetingId: String? = null
    var isConnected: Boolean = false
    private var participantName: String? = null
    /**
     * Set here and never read within this class.
     */
    private var meetingType = "GROUP_CALL"

    /**
     * Room name when live, otherwise the participant name; empty when unset.
     */
    val displayName
        get() = (if (isLive) roomName else participantName)
            ?: ""
}
