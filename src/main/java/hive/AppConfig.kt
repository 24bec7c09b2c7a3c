package hive

import app.state.transform.SessionKind

/**
 * What a HiveTransport is built with: its id and direction, the ICE settings handed to the client,
 * and metadata (null counts as empty).
 */
internal class AppConfig(
    val transportId: String,
    val direction: SessionKind,
    val iceServers: List<Any?>,
    val iceTransportPolicy: Any? = null,
    val additionalSettings: Any? = null,
    val proprietaryConstraints: Any? = null,
    val metadata: Map<String, Any>? = null,
)
