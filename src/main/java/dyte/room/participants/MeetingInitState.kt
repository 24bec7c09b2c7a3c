package dyte.room.participants

/** How far the meeting has got in initialising. */
enum class MeetingInitState {
    NotInitialised
}
