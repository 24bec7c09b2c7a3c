package app.queue;

import fm.b_2;

/**
 * Declares no members of its own; it only combines IndexedQueue with fm.b_2.
 */
public abstract interface BufferedQueue extends IndexedQueue, b_2 {
}
