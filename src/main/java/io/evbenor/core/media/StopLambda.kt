/*
 * Invoking this suspends on the session's disableMic call alone.
 */
package io.evbenor.core.media

internal class StopLambda(private val session: MediaSession) {
    suspend operator fun invoke() {
        session.disableMic()
    }
}
