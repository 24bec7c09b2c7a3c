package io.evbenor.core.media

import app.zendanex.SelfController
import kotlinx.coroutines.flow.MutableSharedFlow
import transform.AudioPermissionException
import transform.CameraPermissionException
import transform.MediaConfigBuilder
import transform.MediaStream

/**
 * A source of local media streams.
 */
interface MediaSource {

    /**
     * Starts the media source.
     *
     * @param selfController SelfController instance
     */
    fun start(selfController: SelfController)

    /**
     * Release all resources used by the source.
     * Release method should stop the capture service if running
     * and free any underlying resources.
     */
    fun release()

    /**
     * Pauses the source. Does nothing by default.
     */
    fun pause() {}

    /**
     * Execute the source with given [config].
     * This is the actual capture steps using the [config] provided.
     */
    @Throws(CameraPermissionException::class, AudioPermissionException::class)
    suspend fun execute(config: MediaConfigBuilder.() -> Unit): MediaStream

    /**
     * Stops the source for the given [controller].
     */
    suspend fun awaitStop(controller: SelfController)

    /**
     * The media stream of this source, or null while the source is not ready.
     */
    val stream: MediaStream?

    /**
     * Default platform media source.
     */
    companion object : MediaSource by RecordingState.selectSource() {
        // The companion forwards every MediaSource member to the single instance
        // RecordingState.selectSource() returns when the companion is first initialised. A later
        // change in that selection is not picked up.
        private val events = MutableSharedFlow<Any>()
    }
}
