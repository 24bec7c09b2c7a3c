package hive

/**
 * Connection state of a hive peer connection, as the transport and media session follow it.
 */
enum class HiveConnectionState {
    New,
    Connecting,
    Connected,
    Disconnected,
    Failed,
    Closed,
}
