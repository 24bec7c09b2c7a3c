package app.waitlist.core

/**
 * Holds the one listener that hears whether the local user's waiting-room request was accepted or
 * rejected. Subclasses deliver the answers to currentSubscriber.
 */
abstract class WaitlistSubscription {

    interface Listener {
        fun onWaitingRequestAccepted()

        fun onWaitingRequestRejected()
    }

    /** The listener that hears the next answer; null while nobody is subscribed. */
    protected var currentSubscriber: Listener? = null
        private set

    /** Replaces any earlier subscriber; returns true. */
    open fun subscribe(subscriber: Listener): Boolean {
        currentSubscriber = subscriber
        return true
    }

    /** Only the current subscriber can leave; returns whether it did. */
    open fun unsubscribe(subscriber: Listener): Boolean {
        if (currentSubscriber != subscriber) return false
        currentSubscriber = null
        return true
    }
}
