package app.zendanex

/**
 * Told about the room's state as [RoomEventDispatcher] spreads it: the presentation (the local
 * screen share), the recording, the meeting's details, the screen shares and the active plugins.
 */
interface RoomEvent {
    fun onPresentationUpdated(presenting: Boolean)

    fun onRecordingUpdated(recordingState: RecordingState)

    fun onMeetingInfo(roomName: String, meetingId: String, peerId: String, meetingType: String, organizationId: String)

    fun onScreenSharesUpdated(screenShares: List<*>)

    fun onActivePluginsUpdated(activePlugins: List<*>)
}
