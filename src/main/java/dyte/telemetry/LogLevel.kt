package dyte.telemetry

/**
 * How serious a telemetry entry is; only Error forces an upload at once.
 */
enum class LogLevel {
    Debug, Info, Warn, Error
}
