package app.queue;

import cm.g_2;

/**
 * matches takes any Object, so the type under test is not fixed by the signature.
 */
public abstract interface FilterableQueue extends g_2 {
   public abstract boolean matches(Object value);
}
