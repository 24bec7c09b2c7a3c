package app.network3

/**
 * The meeting servers' addresses, as settings. Unset, each is the address the kit builds from the
 * meeting's base domain.
 */
object MeetingUrls {
    /** The base domain the kit builds its addresses from. */
    @JvmStatic
    var baseDomain: String = "localhost"

    /** The REST API; unset, https://api.<baseDomain>. */
    @JvmStatic
    var api: String? = null

    /** The signalling socket up to its query; unset, wss://socket-edge.<baseDomain>/ws. */
    @JvmStatic
    var socket: String? = null

    /** The location look-up and its legacy fallback. */
    @JvmStatic
    var location: String = "https://location.service.example"

    @JvmStatic
    var locationLegacy: String = "https://location-legacy.service.example/"

    /** The telemetry logs. */
    @JvmStatic
    var otelLogs: String = "https://api-silos.service.example/otel/logs"
}
