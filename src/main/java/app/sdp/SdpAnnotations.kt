package app.sdp

/**
 * Annotations of the SDP models.
 */
object SdpAnnotations {
    /**
     * The key(s) a field has in the parsed SDP object; the models name their fields the same way,
     * so this only documents the key.
     */
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
    @Retention(AnnotationRetention.BINARY)
    annotation class Names(vararg val names: String)
}
