/*
 * Holds a transport's settings: an optional id, its SessionKind direction and an optional
 * callback, plus ICE servers, parameters, appData, state and options forwarded to
 * BaseTransportOptions.
 */
package hive

import app.state.transform.SessionKind
import app.rtp.TransportParameters

internal data class TransportOptions(
    val id: String? = null,
    val direction: SessionKind,
    val callback: (() -> Unit)? = null,
    override val iceServers: List<Any?>,
    override val parameters: TransportParameters?,
    override val appData: Map<*, *>?,
    override val state: Any?,
    override val options: Map<*, *>?
) : BaseTransportOptions(
    iceServers = iceServers,
    parameters = parameters,
    appData = appData,
    state = state,
    options = options
)
