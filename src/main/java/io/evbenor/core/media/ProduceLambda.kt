package io.evbenor.core.media

import media.edge.ConsumerToggleRequest

/** Sends one [ConsumerToggleRequest] through the session's socket handler. */
internal class ProduceLambda(
    private val session: MediaSession,
    private val request: ConsumerToggleRequest,
) {
    /**
     * Sends the request given at construction; each invocation sends it again.
     */
    suspend operator fun invoke() {
        session.socketHandler.toggleConsumer(request)
    }
}
