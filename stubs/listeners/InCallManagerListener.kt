// Stands in for the in-call audio manager's listener (the device's audio routing events).
package listeners

interface InCallManagerListener {
    fun onEvent(event: String?, data: Any?)
}
