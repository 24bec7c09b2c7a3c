package io.evbenor.core.media

import kotlinx.coroutines.launch

/**
 * Producer disconnect handler: stops the screen share on the session scope and,
 * if that succeeded, reconnects.
 */
internal class DisconnectProducerLambda(
    private val session: MediaSession,
) : (() -> Unit) {
    /**
     * Returns at once; the stop and reconnect run later on the session scope. Reconnect happens
     * only if stopScreenShare returns true.
     */
    override fun invoke() {
        session.scope.launch {
            if (session.stopScreenShare("Produce_Disconnected")) {
                session.controllers.sfuUtils.reconnect()
            }
        }
    }
}
