// Stands in for the WebRTC library's network monitor, a device: it keeps the observers that register
// and hands them the connection types that the host reports through notifyConnectionType.
package io.webrtc

class NetworkMonitor private constructor() {
    interface NetworkObserver {
        fun onConnectionTypeChanged(type: NetworkChangeDetector.ConnectionType?)
    }

    private val observers = mutableListOf<NetworkObserver>()

    fun addObserver(observer: NetworkObserver) {
        synchronized(observers) { observers.add(observer) }
    }

    fun removeObserver(observer: NetworkObserver) {
        synchronized(observers) { observers.remove(observer) }
    }

    fun notifyConnectionType(type: NetworkChangeDetector.ConnectionType) {
        synchronized(observers) { observers.toList() }.forEach { it.onConnectionTypeChanged(type) }
    }

    companion object {
        private val instance = NetworkMonitor()

        @JvmStatic
        fun getInstance(): NetworkMonitor = instance
    }
}

interface NetworkChangeDetector {
    enum class ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_ETHERNET,
        CONNECTION_WIFI,
        CONNECTION_5G,
        CONNECTION_4G,
        CONNECTION_3G,
        CONNECTION_2G,
        CONNECTION_UNKNOWN_CELLULAR,
        CONNECTION_BLUETOOTH,
        CONNECTION_VPN,
        CONNECTION_NONE,
    }
}
