/*
 * Holds the state of a live class screen: the current poll and its stage, the chosen answers, the
 * class detail, the leaderboard and a notes download. A poll starts with setPollDetail and
 * setPollStats. The user picks answers with addAnswer and removeAnswer, then evaluatePollResult
 * reads both values and the list, and resetPoll clears them for the next poll. For notes,
 * loadVideoNotes makes a request and hands the PDF URL to enqueueDownloadWithDelay and then
 * enqueueDownload, which keeps the download id; checkDownloadStatus later maps the system status
 * for that id onto downloadStatusFlow.
 */
package app.viewmodel

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.livesessions.ui.DownloadLiveNotesUiState
import com.galridex.reader.home.livesessions.DownloadNotesResult
import com.galridex.reader.models.LeaderBoardDetail
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.models.PollAnswerStats
import com.galridex.reader.models.PollDetail
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import com.galridex.reader.utility.PollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import events.MutableEventLiveData
import network.RetrofitProvider

/**
 * It is an AndroidViewModel so that loadVideoNotes can pass the application context on to the
 * download manager.
 */
class LivePollViewModel(application: Application) : AndroidViewModel(application) {

        /* -----------------------------
         * Poll / Timer State
         * ----------------------------- */
        val pollLoading = MutableLiveData<Boolean>(false)

        /**
         * This is null when no poll is held, and resetPoll sets it back to null.
         * updatePollEndEpoch changes the object held here in place instead of posting a new one.
         */
        val pollDetail = MutableLiveData<PollDetail?>()
        /**
         * Holds the correct answers that hasAllCorrectAnswers checks against, so it must be set
         * before evaluatePollResult reaches that check.
         */
        val pollStats = MutableLiveData<PollAnswerStats?>()

        val classDetail = MutableLiveData<LiveClassResponse?>()

        val leaderBoard = MutableLiveData<LeaderBoardDetail?>()

        // Events
        val pollVisible = MutableEventLiveData<Boolean>()
        /**
         * A plain list that is not observed. addAnswer does not skip duplicates, and only
         * resetPoll empties it.
         */
        val selectedAnswers = mutableListOf<String>()
        val pollOpen = MutableLiveData(false)

    //View State
        /** Whether the poll end time was updated */
        val pollTimeUpdated = MutableLiveData(false)

        /** Full poll lifecycle state */
        val pollState = MutableLiveData(PollState.NO_POLL.value)

        /** Whether poll result section should be visible */
        val showResult = MutableLiveData(false)
        /** Time last set via [setCurrentTime] */
        private val endEpoch = MutableLiveData(0L)


        /* -----------------------------
         * State Updates
         * ----------------------------- */

    fun setLeaderBoard(leaderBoardDetails: LeaderBoardDetail){
        leaderBoard.value = leaderBoardDetails
    }
    fun setPollStats(pollAnswerStats: PollAnswerStats){
        pollStats.value = pollAnswerStats
    }

    fun setPollDetail(poll: PollDetail) {
            pollDetail.value = poll
            // Receiving a poll moves the stage to POLL_RECEIVED and replaces any result state left
            // from an earlier poll.
            pollState.value = PollState.POLL_RECEIVED.value
        }


        fun setCurrentTime(time: Long) {
            endEpoch.value = time
        }

       fun showResult() {
           showResult.value  = true
       }
        fun showPollVisible() {
            pollVisible.value = true
        }

        fun openPoll() {
            pollOpen.value = true
        }
        /**
         * It takes seconds and stores milliseconds: 90 becomes 90000, the unit that
         * evaluatePollResult compares the clock against. pollDetail observers are not told about
         * the change, so pollTimeUpdated is the signal. If no poll is held, nothing changes.
         */
        fun updatePollEndEpoch(newEndSeconds: Long) {
            pollDetail.value?.let { poll ->
                poll.endEpoch = newEndSeconds * 1000L
                pollTimeUpdated.value = true
            }
        }


        /* -----------------------------
         * Poll Logic
         * ----------------------------- */
        private val _downloadStatus = MutableStateFlow<DownloadState>(DownloadState.Unknown)
        /**
         * A read-only view of the status that loadVideoNotes and checkDownloadStatus write. It
         * starts as Unknown.
         */
        val downloadStatusFlow: StateFlow<DownloadState>
            get() = _downloadStatus.asStateFlow()

        private var downloadManager: DownloadManager? = null
        /**
         * This is -1 until the first enqueue. Each enqueue replaces it, so checkDownloadStatus
         * follows only the latest download.
         */
        private var downloadId: Long = -1L

        fun addAnswer(answer: String) {
            selectedAnswers.add(answer)
        }

        fun removeAnswer(answer: String) {
            if (selectedAnswers.contains(answer))
                // remove drops only the first match, so an answer that was added twice stays in
                // the list once.
                selectedAnswers.remove(answer)
        }

        /**
         * Clears only the poll state; classDetail, leaderBoard and the download status are kept.
         */
        fun resetPoll() {
            pollVisible.value = false
            pollOpen.value = false
            pollDetail.value = null
            pollStats.value = null
            pollState.value = PollState.NO_POLL.value
            showResult.value = false
            pollTimeUpdated.value = false
            selectedAnswers.clear()
        }

        fun evaluatePollResult() {
            // If no poll is held, it returns and pollState keeps its value.
            val detail = pollDetail.value ?: return

            // Compares wall-clock milliseconds against endEpoch, so endEpoch must be in
            // milliseconds here; updatePollEndEpoch converts the seconds it is given.
            val timeUp = System.currentTimeMillis() >= detail.endEpoch
            // The order matters: an expired poll gives TIME_UP even when the answers are right, so
            // correctness is judged only before the end time.
            when {
                timeUp ->
                    pollState.value = PollState.TIME_UP.value

                hasAllCorrectAnswers() ->
                    pollState.value = PollState.CORRECT.value

                else ->
                    pollState.value = PollState.INCORRECT.value
            }

        }

        /**
         * Requires an exact match, first by size and then by membership. With correct answers [A,
         * C], a selection of [C, A] gives true, [A] fails on size and [A, C, D] fails on size. If
         * pollStats is null, the !! throws NullPointerException.
         */
        private fun hasAllCorrectAnswers(): Boolean {
            return selectedAnswers.size == pollStats.value!!.correctAnswers.size &&
                    selectedAnswers.containsAll(pollStats.value!!.correctAnswers)
        }

        fun enqueueDownload(
            context: Context,
            url: String,
            title: String,
            itemId: String,
        ) {

            // An empty URL returns with nothing enqueued and downloadId unchanged, so the status
            // flow keeps its last value.
            if (url.isEmpty()) {
                return
            }

            val uri = Uri.parse(url)

            val request = DownloadManager.Request(uri)

            // force zip mime
            request.setMimeType("application/zip")

            request.setDescription("description")
                .setTitle(title)

            request.allowScanningByMediaScanner()

            // allow Wi-Fi and mobile networks
            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or
                        DownloadManager.Request.NETWORK_MOBILE
            )

            // The system notification shows while the file downloads and stays after it completes.
            request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )

            // save to Downloads as <itemId>notes.zip
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                "${itemId}notes.zip"
            )

            // The service is looked up on each call, and the id returned by enqueue is kept for
            // checkDownloadStatus to match.
            downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE)
                        as DownloadManager

            downloadManager?.let {

                downloadId = it.enqueue(request)

            }
        }

        fun checkDownloadStatus(context: Context, id: Long) {
            // Another download of the app's (a chat file, say) says nothing of the notes.
            if (id != downloadId) return

            val query = DownloadManager.Query().apply {
                setFilterById(id)
            }

            downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE)
                        as DownloadManager

            // use closes the cursor on every path, including the early return below, which leaves
            // checkDownloadStatus entirely.
            downloadManager?.query(query)?.use { cursor ->

                if (cursor.count == 0) {
                    // When there is no row for the id, the download manager no longer has that
                    // download, so the status is set to Failed and the id is passed to remove.
                    _downloadStatus.value = DownloadState.Failed
                    downloadManager?.remove(id)
                    return
                }

                cursor.moveToFirst()

                // STATUS_PENDING and STATUS_PAUSED fall to the else branch and show as Unknown.
                when (cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                )) {

                    DownloadManager.STATUS_SUCCESSFUL ->
                        _downloadStatus.value = DownloadState.Completed

                    DownloadManager.STATUS_RUNNING ->
                        _downloadStatus.value = DownloadState.InProgress

                    DownloadManager.STATUS_FAILED ->
                        _downloadStatus.value = DownloadState.Failed

                    else ->
                        _downloadStatus.value = DownloadState.Unknown
                }
            }
        }
        /**
         * Waits 2000 ms on the IO dispatcher before enqueueing. If the ViewModel is cleared during
         * the wait, the coroutine is cancelled and nothing is enqueued.
         */
        fun enqueueDownloadWithDelay(context: Context, url: String,
                                     title: String,
                                     itemId: String,) {

            viewModelScope.launch(Dispatchers.IO) {
                delay(2000)
                enqueueDownload(context, url,title,itemId)
            }
        }


        /* -----------------------------
         * Notes Logic
         * ----------------------------- */

    fun fetchLiveClassDetail(courseId: String, itemId: String) {
            viewModelScope.launch {
                val apiService = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
                val result = apiService.fetchLiveClassDetail(courseId, itemId)

                when (result) {
                    is NetworkResponse.Success -> {
                        // body!! throws if a successful response has no body.
                        classDetail.value = result.body!!
                    }

                    is NetworkResponse.ApiError -> {
                        // API errors set pollLoading to false; other failure kinds are ignored.
                        pollLoading.value = false
                    }

                    else -> {}
                }
            }
        }

        /**
         * videoId also names the saved file: v7 is saved as v7notes.zip.
         */
        fun loadVideoNotes(eventId: String? = null, videoId: String) {
            viewModelScope.launch {
                // The status is set before the request, so the UI shows progress during the
                // network call as well as during the download.
                _downloadStatus.value = DownloadState.InProgress
                val response = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
                    .downloadLiveVideoNotes(videoId,eventId)
                when (response) {
                    is NetworkResponse.Success -> {
                        val data = response.body!!
                        val result = DownloadNotesResult.Loaded(
                            liveClass = data
                        )

                        DownloadLiveNotesUiState(
                            downloadNotesResult = result
                        )
                        // The application context is passed on, and the notification shows the
                        // title "notes".
                        enqueueDownloadWithDelay(getApplication(), data.pdfUrl,"notes",videoId)
                        // The download is only scheduled here: the status stays in progress until
                        // checkDownloadStatus reads what the download manager reports for it.
                        _downloadStatus.value = DownloadState.InProgress
                    }
                    is NetworkResponse.ApiError -> {
                        // An API error sets the status to Failed.
                        _downloadStatus.value = DownloadState.Failed
                    }


                    else -> {}
                }
            }

        }


        /**
         * Sends the watched time in a string map that includes apiVersion 2. Success and errors
         * are both ignored, so a failed update is neither retried nor reported.
         */
        fun sendTimeUpdate(courseId:String,itemId: String, time: Int) {
            // Not viewModelScope: the live class screen sends this as it is destroyed, when that
            // scope is already cancelled.
            CoroutineScope(Dispatchers.Main).launch {
                val apiService =
                    RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
                val dataMap: HashMap<String, String> = HashMap()
                dataMap["itemId"] = itemId
                dataMap["time"] = time.toString()
                dataMap["apiVersion"] = "2"
                val result = apiService.updateTime(courseId,dataMap)
                when (result) {
                    is NetworkResponse.Success -> {

                    }

                    is NetworkResponse.ApiError -> {

                    }

                    else -> {}
                }
            }
        }

    }
