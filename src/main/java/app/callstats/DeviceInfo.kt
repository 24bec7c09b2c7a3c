/*
 * Serializable record of the client device and browser; osName, osVersionName, cpus and memory
 * have no defaults, so they must always be supplied, memory possibly as null.
 */
package app.callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.events.DeviceInfo")
data class DeviceInfo(
    var isMobile: Boolean = true,
    val browserName: String? = null,
    val browserVersion: String? = null,
    var osName: String,
    var osVersionName: String,
    val engineName: String? = null,
    var userAgent: String? = null,
    var cpus: Int,
    var memory: Long?,
    val webGLSupport: Int? = null
)
