package app.media2

/**
 * The local producers a media session keeps, one at most of each; the name is the key of the
 * session's producer map.
 */
enum class ProducerKind {
    MIC,
    CAM,
    SCREENSHARE_VIDEO,
    SCREENSHARE_AUDIO
}
