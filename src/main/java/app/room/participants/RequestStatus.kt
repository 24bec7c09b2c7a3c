package app.room.participants

/**
 * Where the local user's own waiting-room request stands: not sent, waiting for the host, or
 * answered by the host.
 */
enum class RequestStatus {
    NONE, WAITING, ACCEPTED, REJECTED
}
