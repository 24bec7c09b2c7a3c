/*
 * DTLS role enum whose companion converts between lowercase role strings and constants, throwing
 * on unknown input.
 */
package app.rtp

import kotlinx.serialization.SerialName

@SerialName("io.evbenor.media.DtlsRole")
enum class DtlsRole {
    auto,
    client,
    server;

    companion object {
        private val stringToRole = mapOf(
            "auto" to auto,
            "client" to client,
            "server" to server
        )

        private val roleToString = mapOf(
            auto to "auto",
            client to "client",
            server to "server"
        )

        fun fromName(i: String): DtlsRole {
            // Lookup is case-sensitive, so "Client" misses the map and requireNotNull throws
            // IllegalArgumentException.
            return requireNotNull(stringToRole[i])
        }

        val roleNames: Map<DtlsRole, String>
            get() = roleToString

        fun toName(role: DtlsRole?): String {
            // A null role finds no entry and throws too.
            return requireNotNull(roleNames[role])
        }
    }
}
