package io.evbenor.core.media

import app.callbacks.RoomListener

/**
 * Each nested object forwards one fixed audio or video state change to a RoomListener.
 */
class MediaSession {
    object TrackDisableOffAction: (RoomListener) -> Unit {
        override fun invoke(p1: RoomListener) {
                p1.onAudioChanged(false)
            }
        }
object TrackDisableOnAction: (RoomListener) -> Unit {
    override fun invoke(p1: RoomListener) {
        p1.onVideoChanged(true)
    }
}
    object TrackEnableOffAction: (RoomListener) -> Unit {
        override fun invoke(p1: RoomListener) {
            p1.onVideoChanged(false)
        }
    }
}
