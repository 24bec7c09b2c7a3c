/*
 * Holds one attachment's file locations, media type, and mutable selection, playback, progress and
 * upload state.
 */
package app.community.model

data class AttachmentItem(
    val path:String? = null,
    var thumbnail:String? = null,
    val uri:String? = null,
    val type:String? = null,
    var isSelected:Boolean = false,
    var isPlaying:Boolean = false,
    var progress:Int = 0,
    var uploadStatus:AnalyticsTracker = AnalyticsTracker.STARTED
)
