/*
 * Requests notes for a video from the API and, on success, queues the returned pdfUrl with the
 * system DownloadManager after a two-second delay. Progress is kept in a private StateFlow moving
 * through Idle, Downloading, Completed and Failed. refreshDownloadState later queries
 * DownloadManager by id and maps that row's status back onto the same flow. downloadId and
 * downloadManager are overwritten by each enqueue.
 */
package app.viewmodel

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Context.DOWNLOAD_SERVICE
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.livesessions.ui.DownloadLiveNotesUiState
import com.galridex.reader.home.livesessions.DownloadNotesResult
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.RetrofitProvider

class LiveClassNotesViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * -1 means nothing has been enqueued yet; enqueueNotesDownload replaces it with the id
     * DownloadManager returns.
     */
    private var downloadId: Long = -1L
    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    private var downloadManager: DownloadManager? = null

    fun downloadVideoNotes(liveClassId: String?, videoId: String) {
        viewModelScope.launch {
            // Set before the network call, so the state reads Downloading while the request is in
            // flight.
            _downloadState.value = DownloadState.Downloading
            val apiService = RetrofitProvider.retrofit.create(ApiInterface::class.java)
            val response = apiService.downloadLiveVideoNotes(videoId, liveClassId)
            when (response) {
                is NetworkResponse.ApiError -> _downloadState.value = DownloadState.Failed
                is NetworkResponse.Success -> {
                    // Completed here marks the end of the API step, not the file transfer, which
                    // is queued afterwards and only tracked through refreshDownloadState.
                    _downloadState.value = DownloadState.Completed
                    DownloadLiveNotesUiState(
                        downloadNotesResult = DownloadNotesResult.toDownloadLiveNotesResult(
                            response.body!!
                        )
                    )

                    // Passes the application context and the videoId, so the saved file name is
                    // derived from the video id.
                    startDelayedDownload(
                        getApplication(),
                        response.body.pdfUrl,
                        "notes",
                        videoId
                    )
                }
            }
        }
    }

    /**
     * Runs on Dispatchers.IO and waits two seconds before enqueueing; if the ViewModel is cleared
     * during the wait, scope cancellation stops the enqueue.
     */
    fun startDelayedDownload(context: Context, url: String, title: String, itemId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(2_000)
            enqueueNotesDownload(context, url, title, itemId)
        }
    }

    fun enqueueNotesDownload(
        context: Context, url: String, title: String, itemId: String,
    ) {
        // An empty URL returns without queuing, leaving downloadId, downloadManager and the state
        // untouched.
        if (url.isEmpty()){
            return
        }

        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri).apply {
            setMimeType("application/zip")
            setDescription("description")
                .setTitle(title)
            allowScanningByMediaScanner()
            // Either mobile data or Wi-Fi may carry the download.
            setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE or
                        DownloadManager.Request.NETWORK_WIFI
            )
            // The notification stays visible while downloading and remains after completion.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // For itemId abc the file becomes Downloads/abcnotes.zip, with no separator between
            // the id and the suffix.
            setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                "${itemId}notes.zip"
            )
        }
        downloadManager = context.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is the key refreshDownloadState needs, and only the most recent one is
        // kept in this field.
        downloadId = downloadManager!!.enqueue(request)
    }

    /**
     * Uses the id passed in rather than the stored field, so a caller can check any download it
     * holds an id for.
     */
    fun refreshDownloadState(context: Context, downloadId: Long) {
        val query = DownloadManager.Query().apply {
            setFilterById(downloadId)
        }

        downloadManager =
            context.getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        // use closes the cursor when the block ends, including on the early return below.
        downloadManager?.query(query)?.use { cursor ->
            if (cursor.count == 0) {
                // Download failed or was removed
                _downloadState.value = DownloadState.Failed
                downloadManager?.remove(downloadId)
                // Because use is inline, this return leaves refreshDownloadState itself, not just
                // the lambda.
                return
            }

            cursor.moveToFirst()
            val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val status = cursor.getInt(statusIndex)

            // Statuses other than these three, such as pending or paused, map to Idle.
            _downloadState.value = when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> DownloadState.Completed
                DownloadManager.STATUS_FAILED -> DownloadState.Failed
                DownloadManager.STATUS_RUNNING -> DownloadState.Downloading
                else -> DownloadState.Idle
            }
        }
    }
}
