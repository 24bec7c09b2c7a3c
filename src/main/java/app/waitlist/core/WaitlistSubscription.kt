package app.waitlist.core

/**
 * Hands this participant's own waiting-room answer (accepted or rejected) to one subscriber.
 */
abstract class WaitlistSubscription {
    interface Listener {
        fun onWaitingRequestAccepted()

        fun onWaitingRequestRejected()
    }

    protected var currentSubscriber: Listener? = null
        private set

    /** A new subscriber replaces the current one. */
    open fun subscribe(subscriber: Listener): Boolean {
        currentSubscriber = subscriber
        return true
    }

    /** Only the current subscriber can be removed. */
    open fun unsubscribe(subscriber: Listener): Boolean {
        if (currentSubscriber != subscriber) return false
        currentSubscriber = null
        return true
    }
}
