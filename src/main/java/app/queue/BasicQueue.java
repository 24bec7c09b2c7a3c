/*
 * Minimal untyped queue contract: offer, poll, clear and an emptiness check.
 */
package app.queue;

public abstract interface BasicQueue {
   public abstract boolean offer(Object value);

   public abstract Object poll();

   public abstract void clear();

   public abstract boolean isEmpty();
}
