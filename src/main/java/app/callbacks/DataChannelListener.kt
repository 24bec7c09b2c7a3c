/*
 * Data channel callbacks with empty default bodies; onCloseCode passes an integer code, while
 * onClose passes nothing.
 */
package app.callbacks

import app.zendanex.LivestreamData

interface DataChannelListener {
    fun onOpen() {}
    fun onCloseCode(code: Int) {}
    fun onClose() {}
    fun onDataReceived(data: LivestreamData) {}
    fun onStopped() {}
    fun onFlush() {}
    fun onReset() {}
}
