/*
 * Carries the values HiveProducer reads at construction: ids, the track, the handler, three flags,
 * appData and timeout.
 */
package hive

import app.rtp2.ProducerHandler
import app.state.transform.MediaStreamTrack

internal data class ProducerOptions(
    val id: String,
    val localId: String,
    val track: MediaStreamTrack,
    val isPaused: Boolean,
    val isEnabled: Boolean,
    val isStopped: Boolean,
    val handler: ProducerHandler,
    val appData: Map<*, *>, val timeout: Long?,
)
