/*
 * Captures a producer, its kind and a callback, and passes all three to the session's
 * observeProducerEvents when invoked.
 */
package io.evbenor.core.media

import app.media2.ProducerKind
import hive.HiveProducer

internal class ProduceWithRetryLambda(
    private val session: MediaSession,
    private val kind: ProducerKind,
    private val producer: HiveProducer,
    private val callback: () -> Unit,
) {
    suspend operator fun invoke() {
        session.observeProducerEvents(kind, producer, callback)
    }
}
