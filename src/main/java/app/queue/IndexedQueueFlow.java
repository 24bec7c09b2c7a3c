package app.queue;

import qr.c_2;

/**
 * Declares no members of its own; it only combines IndexedQueue with qr.c_2.
 */
public abstract interface IndexedQueueFlow extends IndexedQueue, c_2 {
}
