package app.rtp

/**
 * One event of the media session, a transport, a producer or a consumer: its name ("@connect",
 * "produce", "returnProduce", "@close" ...) and its data. Missing in the tree; written from
 * UnifiedPlanHandler, ZendanexTransport, Producer, Consumer and MediaClient, which emit and read it.
 */
class TransportEvent(
    val name: String,
    val data: Map<String, Any?>? = null
)
