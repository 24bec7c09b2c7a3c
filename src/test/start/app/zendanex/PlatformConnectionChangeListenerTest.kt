/*
 * Checks that PlatformConnectionChangeListener, once built, hears the WebRTC NetworkMonitor
 * singleton and calls its disconnect callback only for CONNECTION_NONE reports, which the test
 * counts in a local variable.
 */
package app.zendanex

import app.video2.ConnectionProvider
import io.webrtc.NetworkChangeDetector.ConnectionType
import io.webrtc.NetworkMonitor
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/** The room's reconnect: the room socket is told of a lost network only when no connection is left. */
class PlatformConnectionChangeListenerTest {

    @Test
    fun onlyALostConnectionCallsTheDisconnectCallback() {
        // Every method called on this provider proxy returns null; the test only drives network
        // changes and never uses what the provider gives back.
        val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionProvider::class.java)) { _, _, _ -> null }
            as ConnectionProvider
        var drops = 0
        PlatformConnectionChangeListener(provider) { drops++ }
        val monitor = NetworkMonitor.getInstance()

        monitor.notifyConnectionType(ConnectionType.CONNECTION_WIFI)
        monitor.notifyConnectionType(ConnectionType.CONNECTION_UNKNOWN)
        assertEquals(0, drops)

        monitor.notifyConnectionType(ConnectionType.CONNECTION_NONE)
        monitor.notifyConnectionType(ConnectionType.CONNECTION_4G)
        // Two NONE reports make two drops: the 4G report between them neither resets nor
        // suppresses the second one.
        monitor.notifyConnectionType(ConnectionType.CONNECTION_NONE)
        assertEquals(2, drops)
    }
}
