package hive

import app.rtp.TransportParameters

/**
 * What a new transport is asked for (Device and TransportOptions read these fields): its ICE
 * servers, transport parameters, appData, state and options.
 */
internal open class BaseTransportOptions(
    open val iceServers: List<Any?>?,
    open val parameters: TransportParameters? = null,
    open val appData: Map<*, *>? = null,
    open val state: Any? = null,
    open val options: Map<*, *>? = null
)
