/*
 * Holds codec parameter entries alongside untyped header extension objects.
 */
package app.rtp

class RtpCapabilities(
    val codecs: List<CodecParams>,
    val headerExtensions: List<Any>
)
