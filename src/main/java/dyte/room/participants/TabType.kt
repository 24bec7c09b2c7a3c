package dyte.room.participants

/**
 * The kind of tab that is active in the meeting's shared area.
 */
enum class TabType {
    SCREENSHARE, PLUGIN
}
