package app.media2

/**
 * The kinds of media the local peer produces; the name is the key of the producer state.
 */
enum class ProducerType {
    MIC,
    CAM,
    SCREENSHARE
}
