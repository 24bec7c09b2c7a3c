/*
 * Invoking this suspends on the session's disableCam call alone.
 */
package io.evbenor.core.media

internal class StartLambda(private val session: MediaSession) {
    suspend operator fun invoke() {
        session.disableCam()
    }
}
