/*
 * Serializable holder of device and browser details; every property has a default, so absent keys
 * still decode.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class Device(
    var isMobile: Boolean = false,
    var sdkName: String? = null,
    var browserName: String? = null,
    var osName: String? = null,
    var browserVersion: String? = null,
    var osVersionName: String? = null,
    var engineName: String? = null
)
