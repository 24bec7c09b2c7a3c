package io.evbenor.core.media

/**
 * Picks the platform media source that MediaSource's companion stands for. Missing in the tree and
 * written from its caller: the screen-share source is the one MediaSource the kit has.
 */
internal object RecordingState {
    fun selectSource(): MediaSource = ScreenShareSource
}
