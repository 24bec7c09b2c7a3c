/*
 * Serializable value carrying a port, network type, IP version and address.
 */
package app.sdp

import kotlinx.serialization.Serializable

@Serializable
class Rtcp(
    val port: Int,
    val netType: String,
    val ipVer: Int,
    val address: String
)
