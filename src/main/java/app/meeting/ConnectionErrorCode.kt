package app.meeting

/**
 * Codes for a failed connection to the meeting; ChatException falls back to message when the
 * caller gives none. There are no entries.
 */
enum class ConnectionErrorCode(val code: Int, val message: String)
