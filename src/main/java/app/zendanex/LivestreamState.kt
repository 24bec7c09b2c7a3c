package app.zendanex

/**
 * Where a livestream stands, following the lifecycle that LivestreamEvent reports.
 */
enum class LivestreamState {
    IDLE,
    STARTING,
    LIVE,
    STOPPING,
    STOPPED,
    ERRORED,
}
