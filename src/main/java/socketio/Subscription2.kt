/*
 * Lets a listener registration be undone later: subscribe adds the callback, and unsubscribe
 * removes that same callback from the emitter.
 */
package socketio

class Subscription2(private val callback: () -> Unit) {

    fun unsubscribe() {
        callback()
    }

    companion object {
        fun subscribe(emitter: EventEmitter, eventName: String, callback: (e: Any?) -> Unit): Subscription2 {
            emitter.addListener(eventName, callback)

            return Subscription2 {
                SocketLogger.debug("DESTROYING event listener for $eventName")
                emitter.removeListener(eventName, callback)
            }
        }

    }

}
