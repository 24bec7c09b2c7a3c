/*
 * Holds a codec's optional MIME type and optional parameter map.
 */
package app.rtp

class CodecParams (
    val mimeType: String? = null,
    val parameters: Map<String, Any?>? = null,
)
