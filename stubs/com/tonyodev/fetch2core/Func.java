// Stands in for the Fetch2 download manager's callback for a result (Func, not served).
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
