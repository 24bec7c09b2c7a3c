/*
 * Lists the four ICE candidate types and turns an exact name string back into its constant through
 * a private lookup map.
 */
package app.rtp

/**
 * The type of ICE candidate.
 */
enum class IceCandidateType {
    host,
    srflx,
    prflx,
    relay;

    companion object {
        private val nameToType = mapOf(
            "host" to host,
            "srflx" to srflx,
            "prflx" to prflx,
            "relay" to relay
        )

        fun fromName(i: String): IceCandidateType {
            // Matching is case-sensitive, so an unknown name such as "HOST" throws
            // IllegalArgumentException.
            return requireNotNull(nameToType[i])
        }

        private val typeToName = mapOf(
            host to "host",
            srflx to "srflx",
            prflx to "prflx",
            relay to "relay"
        )
    }
}
