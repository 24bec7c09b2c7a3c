package app.zendanex

import io.webrtc.NetworkChangeDetector
import io.webrtc.NetworkMonitor
import app.video2.ConnectionProvider
import dyte.telemetry.TelemetryLogger

/**
 * Watches platform network changes and calls disconnectCallback only when the connection type
 * becomes none; the provider argument is never read here.
 */
class PlatformConnectionChangeListener(provider: ConnectionProvider?, disconnectCallback: () -> Unit) {

    private val monitor: NetworkMonitor = NetworkMonitor.getInstance()

    private var observer: NetworkMonitor.NetworkObserver? = null

    init {
        try {
            monitor.addObserver(object : NetworkMonitor.NetworkObserver {
                override fun onConnectionTypeChanged(type: NetworkChangeDetector.ConnectionType?) {
                    // Compares by enum name, so a null type counts as connected and other types
                    // such as unknown never trigger the callback.
                    val isNone = type?.name == "CONNECTION_NONE"

                    if (isNone) {
                        TelemetryLogger.debug("PlatformConnectionChangeListener::disconnection::")
                        // Called on every change to none, so repeated drops invoke the callback
                        // more than once.
                        disconnectCallback()
                    }
                }
            }.also { observer = it })
        } catch (e: Exception) {
            // Registering the observer is best-effort; failures are ignored.
        }
    }

    /** Takes the observer off the process-wide monitor, so an ended session is told of no more changes. */
    fun release() {
        observer?.let { monitor.removeObserver(it) }
    }
}
