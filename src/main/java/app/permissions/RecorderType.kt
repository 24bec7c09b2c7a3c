package app.permissions

/**
 * What kind of recorder a peer is, parsed from the preset's recorder type by constant name.
 */
enum class RecorderType {
    NONE,
    RECORDER,
    LIVESTREAMER,
}
