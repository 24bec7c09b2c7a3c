package app.rtp

/**
 * One event of the media session, a transport, a producer or a consumer: its name ("@connect",
 * "produce", "returnProduce", "@close" ...) and its data, as UnifiedPlanHandler, ZendanexTransport,
 * Producer, Consumer and MediaClient emit and read it.
 */
class TransportEvent(
    val name: String,
    val data: Map<String, Any?>? = null
)
