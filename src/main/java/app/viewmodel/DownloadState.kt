package app.viewmodel

/**
 * Progress of a live-class notes download, as the notes view models report it from the notes
 * request and the DownloadManager status.
 */
sealed class DownloadState {
    object Idle : DownloadState()
    object Unknown : DownloadState()
    object Pending : DownloadState()
    object InProgress : DownloadState()
    object Downloading : DownloadState()
    object Completed : DownloadState()
    object Failed : DownloadState()
}
