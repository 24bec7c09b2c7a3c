package io.evbenor.core.media

import hive.HiveProducer

/**
 * Wraps this producer's resume so it can be passed around as a suspend call.
 */
internal class ResumeProducerLambda(private val producer: HiveProducer) {
    suspend operator fun invoke() {
        producer.resume()
    }
}
