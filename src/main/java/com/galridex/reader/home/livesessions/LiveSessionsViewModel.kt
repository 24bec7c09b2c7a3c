/*
 * Drives the live-sessions screen: a LoadLiveSession intent publishes Loading, then Success or
 * Error from the repository as view state. A separate path asks the API for notes, waits, then
 * queues the PDF URL with the system DownloadManager. enqueueDownload keeps the manager and the
 * returned id in fields. checkDownloadStatus queries an id passed in and maps its status column
 * into a private download-state flow that starts as Pending.
 */
package com.galridex.reader.home.livesessions

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.viewModelScope
import app.livesessions.ui.DownloadLiveNotesUiState
import app.livesessions.ui.LiveSessionsViewState
import app.viewmodel.DownloadState
import com.galridex.reader.models.DownloadLiveClassNotesResponse
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import mvi.MviViewModel
import network.RetrofitProvider

class LiveSessionsViewModel(application: Application) : MviViewModel<LiveSessionsViewState, LiveSessionsIntent>(application) {

    /**
     * Stays -1 until a non-empty URL is queued, then holds the id that DownloadManager.enqueue
     * returned for the latest request.
     */
    private var downloadId: Long = -1
    private val tag: String = "LiveSessionsViewModel"

    /**
     * Written only by checkDownloadStatus.
     */
    private val uiState = MutableStateFlow<DownloadState>(DownloadState.Pending)

    public override fun handleEvent(viewEvent: LiveSessionsIntent) {
        // The base class sees every event first; only LoadLiveSession is then dispatched here.
        super.handleEvent(viewEvent)
        when (viewEvent) {
            is LiveSessionsIntent.LoadLiveSession -> {
                fetchLiveSession(viewEvent)
            }
        }
    }

    private var downloadManager: DownloadManager? = null

    private fun fetchLiveSession(viewEvent: LiveSessionsIntent.LoadLiveSession) {
        // Loading is set before the coroutine starts, so the screen shows it at once.
        setState(LiveSessionsViewState(liveSessionResult = LiveSessionResult.Loading))
        viewModelScope.launch {
            val response = LiveSessionRepository.getLiveSession(viewEvent)
            val loadResult = when (response) {
                is NetworkResponse.Success -> {
                    // The body is asserted non-null, so a success without a body throws inside the
                    // coroutine.
                    LiveSessionResult.Success(liveSession = response.body!!)
                }
                is NetworkResponse.ApiError -> LiveSessionResult.Error(info = ErrorInfo(response))
            }
            // Each update builds a fresh view state, so its other fields take their constructor
            // defaults.
            setState(LiveSessionsViewState(liveSessionResult = loadResult))
        }
    }

    fun enqueueDownload(context: Context, url: String, title: String, itemId: String) {
        // An empty URL queues nothing and leaves downloadId and downloadManager as they were.
        if (url.isNotEmpty()) {
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)
            request.setMimeType("application/zip")
            request.setDescription("description").setTitle(title)
            request.allowScanningByMediaScanner()
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The saved name is the item id followed by notes.zip, so id 42 gives 42notes.zip.
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                "${itemId}notes.zip"
            )
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The returned id is what checkDownloadStatus needs to query this download later.
            downloadManager?.let { downloadId = it.enqueue(request) }
        }

        return
    }

    fun requestLiveNotes(isWebinar: String, videoId: String) {
        viewModelScope.launch {
            val api: ApiInterface =
                RetrofitProvider.get().create(ApiInterface::class.java)

            val data = api.downloadLiveVideoNotes(videoId, isWebinar)

            when (data) {
                is NetworkResponse.Success -> {
                    val data: DownloadLiveClassNotesResponse = data.body!!
                    val st = DownloadLiveNotesUiState(DownloadNotesResult.Success(data = data))

                    // The response's pdfUrl goes to the delayed download under the title notes,
                    // with videoId as the file-name prefix.
                    delayedDownload(getApplication(), data.pdfUrl, "notes", videoId)

                }
                is NetworkResponse.ApiError -> {
                }
            }
        }
    }

    // Waits two seconds before handing the file to the system download manager.
    fun delayedDownload(context: Context, url: String, title: String, itemId: String) {
        // Runs on the IO dispatcher, so both the wait and the enqueue happen off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            delay(2000)
            enqueueDownload(context, url, title, itemId)
        }
    }

    /**
     * Uses the id the caller passes, not the stored downloadId field.
     */
    fun checkDownloadStatus(context: Context, id: Long) {
        val query = DownloadManager.Query()
        query.setFilterById(id)
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor: Cursor? = downloadManager?.query(query)
        cursor?.use {
            it.apply {
                // No row means the manager has no such id; the state becomes Failed and remove is
                // still called for that id.
                if (count == 0) {
                    uiState.value = DownloadState.Failed
                    downloadManager?.remove(id)
                    // Because use and apply are inline, this returns from checkDownloadStatus
                    // itself.
                    return
                }

                // Only the first row is read, since a filter on one id matches at most one
                // download.
                moveToFirst()

                // Paused and pending statuses both fall to the else branch and show as Pending.
                when (getInt(getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_RUNNING -> uiState.value = DownloadState.Downloading
                    DownloadManager.STATUS_SUCCESSFUL -> uiState.value = DownloadState.Completed
                    DownloadManager.STATUS_FAILED -> uiState.value = DownloadState.Failed
                    else -> uiState.value = DownloadState.Pending
                }
            }
        }
    }
}
