package app.viewmodel

/**
 * Progress of a live-class notes download, as the notes view models report it from the notes
 * request and the DownloadManager status. The view models name some states differently: Unknown
 * and Pending are Idle (nothing under way), InProgress is Downloading.
 */
sealed class DownloadState {
    object Idle : DownloadState()
    object Downloading : DownloadState()
    object Completed : DownloadState()
    object Failed : DownloadState()

    companion object {
        val Unknown: DownloadState get() = Idle
        val Pending: DownloadState get() = Idle
        val InProgress: DownloadState get() = Downloading
    }
}
