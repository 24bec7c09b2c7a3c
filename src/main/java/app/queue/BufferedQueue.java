package app.queue;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Declares no members of its own; it only combines IndexedQueue with Disposable.
 */
public abstract interface BufferedQueue extends IndexedQueue, Disposable {
}
