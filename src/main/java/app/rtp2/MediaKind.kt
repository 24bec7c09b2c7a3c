/*
 * Ties each media kind to the name "audio", "video" or "data"; both lookups go through
 * requireNotNull, so unmatched input throws IllegalArgumentException.
 */
package app.rtp2

import kotlinx.serialization.Serializable

@Serializable(with = MediaKindSerializer::class)
enum class MediaKind {
    RTCRtpMediaTypeAudio, RTCRtpMediaTypeVideo, RTCRtpMediaTypeData;

    companion object {

        val stringToType: Map<String, MediaKind> = mapOf(
            "audio" to RTCRtpMediaTypeAudio,
            "video" to RTCRtpMediaTypeVideo,
            "data" to RTCRtpMediaTypeData
        )

        val typeToString = stringToType.map { e -> Pair(e.value, e.key) }.toMap()

        /**
         * Lowercases first, so "Video" resolves to RTCRtpMediaTypeVideo.
         */
        fun fromName(i: String) = requireNotNull(stringToType[i.lowercase()])

        fun toName(kind: MediaKind?) = requireNotNull(typeToString[kind])
    }

}
