/*
 * Extends BasicQueue with offsetOf, which maps an int mode to an int.
 */
package app.queue;

public abstract interface IndexedQueue extends BasicQueue {
   public abstract int offsetOf(int mode);
}
