/*
 * Mirrors the producer's pause flag onto one consumer, both locally and in the hive's media
 * manager.
 */
package app.zendanex

import hive.Consumer
import kotlinx.coroutines.CoroutineScope
import media.ProducerState

internal class HandRaiseSyncCoroutine(private val producerState: ProducerState, private val consumer: Consumer, private val hive: HiveController) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A paused producer pauses the consumer; otherwise the consumer is resumed.
        if (producerState.pause) {
            consumer.pause()
            hive.getMediaManagerOf().pauseConsumer(consumer.id)
        } else {
            consumer.resume()
            hive.getMediaManagerOf().resumeConsumer(consumer.id)
        }
    }
}
