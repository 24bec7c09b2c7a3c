/*
 * Re-declares BasicQueue's poll unchanged and adds no other members.
 */
package app.queue;

public abstract interface PollableQueue extends BasicQueue {
   @Override
   public abstract Object poll();
}
