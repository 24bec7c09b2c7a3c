/*
 * Suspend-style start, stop and reset of media through a Continuation, plus a synchronous read of
 * LivestreamData state.
 */
package app.zendanex;

import kotlin.coroutines.Continuation;

public interface MediaController2 {
    Object startMedia(Continuation continuation);

    Object stopMedia(Continuation continuation);

    Object resetMedia(Continuation continuation);

    LivestreamData getState();
}
