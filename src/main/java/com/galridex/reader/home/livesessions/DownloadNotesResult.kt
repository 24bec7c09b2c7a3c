package com.galridex.reader.home.livesessions

import com.galridex.reader.models.DownloadLiveClassNotesResponse

/**
 * Outcome of a live-class notes request: the notes response with the PDF to download.
 */
sealed class DownloadNotesResult {
    data class Success(val data: DownloadLiveClassNotesResponse) : DownloadNotesResult()

    data class Loaded(val liveClass: DownloadLiveClassNotesResponse) : DownloadNotesResult()

    companion object {
        fun toDownloadLiveNotesResult(response: DownloadLiveClassNotesResponse): DownloadNotesResult =
            Success(data = response)
    }
}
