package io.evbenor.core.media

import app.zendanex.SelfController
import transform.MediaConfigBuilder
import transform.MediaStream

/**
 * Picks the platform media source that MediaSource's companion stands for: the screen-share source
 * is the one MediaSource the kit has.
 */
internal object RecordingState {
    fun selectSource(): MediaSource = SelectedSource

    /**
     * Hands each call on to the screen-share source. ScreenShareSource is a MediaSource itself, so
     * MediaSource's companion is made while ScreenShareSource is being made when the screen share is
     * the first to be used, before ScreenShareSource exists; the companion keeps this instead.
     */
    private object SelectedSource : MediaSource {
        override fun start(selfController: SelfController) = ScreenShareSource.start(selfController)

        override fun release() = ScreenShareSource.release()

        override fun pause() = ScreenShareSource.pause()

        override suspend fun execute(config: MediaConfigBuilder.() -> Unit): MediaStream = ScreenShareSource.execute(config)

        override suspend fun awaitStop(controller: SelfController) = ScreenShareSource.awaitStop(controller)

        override val stream: MediaStream?
            get() = ScreenShareSource.stream
    }
}
