package dyte.room.participants

/**
 * Where a participant stands in the meeting's wait list; the name, lower-cased, is what plugins see.
 */
enum class WaitlistStatus {
    NONE, WAITING, ACCEPTED, REJECTED
}
