package app.queue;

import org.reactivestreams.Subscription;

/**
 * Declares no members of its own; it only combines IndexedQueue with Subscription.
 */
public abstract interface IndexedQueueFlow extends IndexedQueue, Subscription {
}
