/*
 * Local id and new track, passed to MediaSession.replaceTrack.
 */
package app.media

import app.state.transform.MediaStreamTrack

class TrackInfo(
    val localId: String,
    val track: MediaStreamTrack
)
