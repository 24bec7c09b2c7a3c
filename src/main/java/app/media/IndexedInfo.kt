/*
 * Local id plus index, passed to MediaSession.updatePriority.
 */
package app.media

class IndexedInfo(
    val localId: String,
    val index: Int
)
