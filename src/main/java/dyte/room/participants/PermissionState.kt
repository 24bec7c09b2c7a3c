package dyte.room.participants

/**
 * Whether a preset lets the participant produce a kind of media: outright, after asking the host,
 * or not at all. V2 presets give the name as text, parsed with valueOf.
 */
enum class PermissionState {
    ALLOWED, CAN_REQUEST, NOT_ALLOWED
}
