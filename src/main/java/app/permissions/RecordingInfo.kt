package app.permissions

/**
 * The recording the meeting API started or found active: its id, which stopping it names.
 */
data class RecordingInfo(val id: String)
