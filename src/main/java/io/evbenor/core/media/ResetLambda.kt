/*
 * Wraps the session's disableScreenShare as an invocable suspend object.
 */
package io.evbenor.core.media

internal class ResetLambda(private val session: MediaSession) {
    suspend operator fun invoke() {
        session.disableScreenShare()
    }
}
