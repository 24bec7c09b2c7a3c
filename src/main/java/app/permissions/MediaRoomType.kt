package app.permissions

/**
 * Which media server the meeting room runs on.
 */
enum class MediaRoomType {
    HIVE,
    CF,
}
