/*
 * Enumerates three DTLS roles and parses them from their exact wire names.
 */
package app.rtp

enum class DtlsRole {
    active,
    passive,
    so;

    companion object {
        private val nameToRole = mapOf(
            "active" to active,
            "passive" to passive,
            "so" to so
        )

        private val roleToName = mapOf(
            active to "active",
            passive to "passive",
            so to "so"
        )

        fun fromName(i: String): DtlsRole {
            // requireNotNull throws IllegalArgumentException for any name outside the table.
            // Matching is case-sensitive, so "Active" fails.
            return requireNotNull(nameToRole[i])
        }
    }
}
