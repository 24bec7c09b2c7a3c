/*
 * Adds an Object predicate, matches, to RxJava's FlowableSubscriber contract.
 */
package app.queue;

import io.reactivex.rxjava3.core.FlowableSubscriber;

public abstract interface FilterableQueue extends FlowableSubscriber {
   public abstract boolean matches(Object value);
}
