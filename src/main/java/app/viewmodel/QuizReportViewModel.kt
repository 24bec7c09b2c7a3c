/*
 * Backs a quiz report screen. It fetches an assessment report and a five-row leaderboard page over
 * Retrofit, then exposes attempts, per-question results, leaderboard rows and display flags as
 * StateFlow, LiveData and Compose state. Callers must set course, assessment and user info before
 * loadAssessmentReport, because the request maps and the "You" row read those fields. After a
 * successful report load, settings are parsed from the assessment's questionResObject, the newest
 * attempt is selected and its question results are built. The combined leaderboard is filled by
 * addUserEntry, addAverageEntry and addTopperEntry, then ordered by sortCombinedLeaderboard.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import events.MutableEventLiveData
import app.performance.report.filterAndMarkQuestions
import app.performance.report.mergeReportResults
import app.performance.report.parseQuestions
import app.performance.report.parseUserQuestionReport
import com.galridex.reader.models.AssessmentReportResponse
import com.galridex.reader.models.AttemptDataModel
import com.galridex.reader.models.QuizLeaderboardData
import com.galridex.reader.models.QuizLeaderboardResponse
import com.galridex.reader.models.QuizQuestionData
import com.galridex.reader.models.UserAssessmentLevelReportData
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.RetrofitProvider

class QuizReportViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Per-question results for the selected attempt, replaced whole by updateQuestionResults.
     */
    private val _questionResults = MutableStateFlow<List<QuizQuestionData>>(emptyList())
    private val _attemptItems = MutableStateFlow<List<AttemptDataModel>>(emptyList())
    val attemptItemsFlow = _attemptItems.asStateFlow()
    /**
     * A value of 0.0 turns the below-threshold check off; see updatePercentageBelowThreshold.
     */
    private var percentageThreshold = 0.0
    private val _leaderboardData = MutableStateFlow<List<QuizLeaderboardData>>(emptyList())
    /**
     * Summary rows tagged "You", "Avg" or "Topper". Rows are appended with +=, which builds a new
     * list, so collectors see each addition.
     */
    private val _combinedLeaderboard = MutableStateFlow<List<QuizLeaderboardData>>(emptyList())
    private val _selectedAttemptId = MutableStateFlow<String?>(null)
    /**
     * Starts as an empty string, which the leaderboard builders treat the same as null: they then
     * show percentage instead of percentile.
     */
    private val _quizTemplateType = MutableStateFlow<String?>("")
    /**
     * Holds the last successful report. Every reader below goes through .value, so a failed fetch
     * leaves the previous report in place.
     */
    private val _assessmentReport = MutableStateFlow(AssessmentReportResponse(null))
    private val _leaderboardResponse = MutableStateFlow(QuizLeaderboardResponse(null))

    private val _reportLoading = MutableStateFlow(true)
    val reportLoadingFlow: StateFlow<Boolean> = _reportLoading

    private val _leaderboardLoading = MutableLiveData(true)
    val leaderboardLoadingLive: LiveData<Boolean> = _leaderboardLoading

    private val _leaderboardEnabled = MutableStateFlow(true)
    val leaderboardEnabledFlow: StateFlow<Boolean> = _leaderboardEnabled

    private val _downloadReportEnabled = MutableStateFlow(true)
    val downloadReportEnabledFlow: StateFlow<Boolean> = _downloadReportEnabled

    private val _courseId = MutableStateFlow("")
    private val courseIdFlow: StateFlow<String> = _courseId

    private val _assessmentId = MutableStateFlow("")
    private val assessmentIdFlow: StateFlow<String> = _assessmentId

    private val _liveReportEnabled = MutableStateFlow(false)
    val liveReportEnabledFlow: StateFlow<Boolean> = _liveReportEnabled

    private val _showSectionGrouping = MutableStateFlow(false)
    val showSectionGroupingFlow: StateFlow<Boolean> = _showSectionGrouping

    private val _showRank = MutableStateFlow(false)
    val showRankFlow: StateFlow<Boolean> = _showRank

    private val _totalSectionQuestions = MutableStateFlow(0)
    val totalSectionQuestionsFlow: StateFlow<Int> = _totalSectionQuestions

    /**
     * Compose state rather than a flow. It holds the 1-based leaderboard page and is set only
     * after a page fetch succeeds.
     */
    private val _currentPage = mutableStateOf(1)
    val currentPageFlow: State<Int> = _currentPage

    val leaderboardResponseFlow: StateFlow<QuizLeaderboardResponse> = _leaderboardResponse.asStateFlow()
    val leaderboardDataFlow: StateFlow<List<QuizLeaderboardData>> = _leaderboardData.asStateFlow()
    val combinedLeaderboardFlow: StateFlow<List<QuizLeaderboardData>> = _combinedLeaderboard.asStateFlow()
     val assessmentReportFlow: StateFlow<AssessmentReportResponse> = _assessmentReport.asStateFlow()
    val questionResultsFlow: StateFlow<List<QuizQuestionData>> = _questionResults.asStateFlow()
    val quizTemplateTypeState: StateFlow<String?> = _quizTemplateType
    val selectedAttemptIdState: StateFlow<String?> = _selectedAttemptId

    /**
     * Uses integer arithmetic before converting, so the result is truncated: 2 correct and 1
     * incorrect gives 200 / 3 = 66, returned as 66.0. Zero answered questions gives 0.0.
     */
    private fun computeAccuracy(data: QuizLeaderboardData?): Double {
        val correct = data?.correctQuestions ?: 0
        val incorrect = data?.incorrectQuestions ?: 0
        val total = correct + incorrect
        return if (total > 0) ((data?.correctQuestions ?: 0) * 100 / total).toDouble() else 0.0
    }

    /**
     * Looks up the selected attempt in the practice report. With no report, no selection or no
     * match, it returns 0.0.
     */
    private fun selectedAttemptPercentage(): Double {
        return _assessmentReport.value.practiceReport?.userAssessmentLevelReports
            ?.find { it.attemptId == _selectedAttemptId.value }?.percentage ?: 0.0
    }

    /**
     * LiveData copy of the final question list, kept for findQuizQuestion lookups.
     */
    private val quizQuestions = MutableLiveData<List<QuizQuestionData>>()

    /**
     * A missing flag defaults to true, so the download option stays enabled unless the assessment
     * settings turn it off.
     */
    private fun loadDownloadReportFlag() {
        val questionResObject = _assessmentReport.value.assessment?.questionResObject
        val parsed = parseUserQuestionReport(questionResObject.toString())
        _downloadReportEnabled.value = parsed.optBoolean("galridex:downloadReport", true)
    }

    private fun addAverageEntry() {
        // Requires liveReport to be non-null; otherwise the !! throws and the caller's catch block
        // logs it.
        val liveReportAverage = _assessmentReport.value.liveReport!!.averagePerformanceReports
        // True when the template type is null or empty. In that case the row's percentile field
        // carries the average percentage; otherwise it carries the average percentile.
        val hasQuizTemplateType = _quizTemplateType.value.isNullOrEmpty()
        val avgEntry = QuizLeaderboardData()
        avgEntry.type = "Avg"
        avgEntry.marksObtained = liveReportAverage?.marksObtained ?: 0.0
        avgEntry.percentile = if (hasQuizTemplateType) {
            liveReportAverage?.percentage ?: 0.0
        } else {
            liveReportAverage?.percentile ?: 0.0
        }
        // Each missing average figure falls back to zero, so the row can always be built.
        avgEntry.totalTime = liveReportAverage?.totalTime?.toLong() ?: 0
        avgEntry.correctQuestions = liveReportAverage?.correctQuestions?.toInt() ?: 0
        avgEntry.incorrectQuestions = liveReportAverage?.incorrectQuestions?.toInt() ?: 0
        avgEntry.skippedQuestions = liveReportAverage?.skippedQuestions?.toInt() ?: 0
        avgEntry.accuracy = liveReportAverage?.accuracy ?: 0.0
        _combinedLeaderboard.value += avgEntry
    }

    private fun addUserEntry(userRank: Int?) {
        // Takes the first live-report attempt as the user's row. An empty list throws
        // IndexOutOfBoundsException, which the loader catches.
        val reports = _assessmentReport.value.liveReport!!.userAssessmentLevelReports!!
        val currentAttempt = reports[0]
        val hasQuizTemplateType = _quizTemplateType.value.isNullOrEmpty()
        val userEntry = QuizLeaderboardData()
        userEntry.type = "You"
        userEntry.userId = userId
        // A missing rank is shown as 0.
        userEntry.rank = userRank ?: 0
        userEntry.fname = userName
        userEntry.marksObtained = currentAttempt.marksObtained
        userEntry.percentile = if (hasQuizTemplateType) {
            currentAttempt.percentage
        } else {
            currentAttempt.percentile
        }
        userEntry.totalTime = currentAttempt.totalTime.toLong()
        userEntry.correctQuestions = currentAttempt.correctQuestions.toInt()
        userEntry.incorrectQuestions = currentAttempt.incorrectQuestions.toInt()
        userEntry.skippedQuestions = currentAttempt.skippedQuestions?.toInt() ?: 0
        userEntry.accuracy = currentAttempt.accuracy
        _combinedLeaderboard.value += userEntry
    }

    /**
     * Runs the report request and the first leaderboard page request concurrently in
     * viewModelScope, and waits for both before handling either. Both loading flags are set at the
     * start and cleared in finally, so they drop even when a response fails or a !! throws.
     */
    fun loadAssessmentReport(assessmentId: String, page: Int, withSpinner: Boolean) {
        viewModelScope.launch {
            _reportLoading.value = true
            _leaderboardLoading.value = true
            try {
                val apiInterface: ApiInterface = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
                val reportDeferred = async {
                    val map = HashMap<String, String>()
                    // The path uses the assessmentId argument, while the query uses the id stored
                    // by setCourseAndAssessment.
                    map["assessmentId"] = _assessmentId.value
                    map["courseId"] = _courseId.value
                    apiInterface.fetchQuizReportDetail(assessmentId, map)
                }
                val leaderboardDeferred = async {
                    val map1 = HashMap<String, String>()
                    map1["assessmentId"] = _assessmentId.value
                    map1["courseId"] = _courseId.value
                    // First page: five rows starting at offset 0.
                    map1["limit"] =  "5"
                    map1["skip"] = "0"
                    apiInterface.fetchQuizLeaderboardDetail(_assessmentId.value, map1)
                }
                val reportResponse = reportDeferred.await()
                val leaderboardResponse = leaderboardDeferred.await()
                if (reportResponse is NetworkResponse.Success) {
                    Log.e("quizReport api response", "success")
                    _assessmentReport.value = reportResponse.body!!
                    // In live mode the live report replaces the practice report, so all later
                    // attempt and question code reads live data. Template settings are loaded
                    // first because addUserEntry and addAverageEntry read the template type.
                    if (_liveReportEnabled.value) {
                        _assessmentReport.value.practiceReport = _assessmentReport.value.liveReport
                        loadQuizTemplateSettings()
                        addUserEntry(_assessmentReport.value.liveReport?.rank)
                        addAverageEntry()
                    }
                    loadDownloadReportFlag()
                    // Attempts are ordered oldest first, so the last item is the newest and
                    // becomes the default selection. An empty attempt list makes the index -1 and
                    // throws.
                    _attemptItems.value =
                        toAttemptModels(_assessmentReport.value.practiceReport!!.userAssessmentLevelReports!!)
                    selectAttempt(_attemptItems.value[_attemptItems.value.size - 1].attemptId)
                    // selectAttempt has already built question results; the call after this one
                    // rebuilds them once the section settings are loaded.
                    loadSectionGroupingSettings()
                    updateQuestionResults()
                } else {
                    Log.e("quizReport api response", "error")
                }
                if (leaderboardResponse is NetworkResponse.Success) {
                    _leaderboardResponse.value = leaderboardResponse.body!!
                    _leaderboardData.value = _leaderboardResponse.value.data!!
                } else {
                    Log.e("quizLeaderboard api response", "error")
                }
            } catch (ex: Exception) {
                Log.e("fetchQuizData", "Error: " + ex.localizedMessage)
            } finally {
                _reportLoading.value = false
                _leaderboardLoading.value = false
            }
        }
    }

    /**
     * Works like loadAssessmentReport but does not rebuild attempts, settings or leaderboard rows.
     * It refreshes the stored report and leaderboard, then recomputes the below-threshold flag.
     * Only the leaderboard loading flag is toggled, so the report spinner stays hidden.
     */
    fun refreshAssessmentReport(assessmentId: String, page: Int, withSpinner: Boolean) {
        viewModelScope.launch {
            _leaderboardLoading.value = true
            try {
                val apiInterface: ApiInterface = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
                val reportDeferred = async {
                    val map = HashMap<String, String>()
                    map["assessmentId"] = _assessmentId.value
                    map["courseId"] = _courseId.value
                    apiInterface.fetchQuizReportDetail(assessmentId, map)
                }
                val leaderboardDeferred = async {
                    val map1 = HashMap<String, String>()
                    map1["assessmentId"] = _assessmentId.value
                    map1["courseId"] = _courseId.value
                    map1["limit"] = "5"
                    map1["skip"] = "0"
                    apiInterface.fetchQuizLeaderboardDetail(_assessmentId.value, map1)
                }
                val reportResponse = reportDeferred.await()
                val leaderboardResponse = leaderboardDeferred.await()
                if (reportResponse is NetworkResponse.Success) {
                    Log.e("quizReport api response", "success")
                    _assessmentReport.value = reportResponse.body!!
                    if (_liveReportEnabled.value) {
                        _assessmentReport.value.practiceReport = _assessmentReport.value.liveReport
                    }
                    updatePercentageBelowThreshold()
                } else {
                    Log.e("quizReport api response", "error")
                }
                if (leaderboardResponse is NetworkResponse.Success) {
                    _leaderboardResponse.value = leaderboardResponse.body!!
                    _leaderboardData.value = _leaderboardResponse.value.data!!

                } else {
                    Log.e("quizLeaderboard api response", "error")
                }
            } catch (ex: Exception) {
                Log.e("fetchQuizData", "Error: " + ex.localizedMessage)
            } finally {
               _leaderboardLoading.value = false
            }
        }
    }

    /**
     * The page argument is an offset passed as skip, not a page number. On success the visible
     * page is derived from it: skip 10 gives 10 / 5 + 1 = 3. Failures are logged and leave the
     * current data and page unchanged.
     */
    fun fetchLeaderboardPage(page: Int) {
        viewModelScope.launch {
            try {
                val apiInterface = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
                val map = HashMap<String, String>()
                map["assessmentId"] = _assessmentId.value
                map["courseId"] = _courseId.value
                map["limit"] = "5"
                map["skip"] = page.toString()
                val leaderboardResponse = apiInterface.fetchQuizLeaderboardDetail(_assessmentId.value, map)
                if (leaderboardResponse is NetworkResponse.Success) {
                    _leaderboardResponse.value = leaderboardResponse.body!!
                    _leaderboardData.value = _leaderboardResponse.value.data!!
                    _currentPage.value = page / 5 + 1
                } else {
                    Log.e("quizReport api response", "error")
                }
            } catch (ex: Exception) {
                Log.e("fetchLeaderboardPage", "Error: " + ex.localizedMessage)
            }
        }
    }

    /**
     * Sorts ascending by creation date, with null dates first, and labels attempts by position, so
     * the oldest attempt is "Attempt 1". Ids keep their original values.
     */
    fun toAttemptModels(userReportData: List<UserAssessmentLevelReportData>): List<AttemptDataModel> {
        return userReportData.sortedBy { it.createdDate?.date }.mapIndexed { index: Int, data: UserAssessmentLevelReportData ->
            AttemptDataModel(data.attemptId, "Attempt ${index + 1}")
        }
    }

    fun getLatestAttempt(userReportData: List<UserAssessmentLevelReportData>): UserAssessmentLevelReportData {
        // Returns the newest attempt by creation date. An empty list throws because the index
        // becomes -1.
        return userReportData.sortedBy { it.createdDate?.date }[userReportData.size - 1]
    }

    /**
     * Finds the selected attempt's question report, merges it with the assessment's full question
     * list, and marks questions using the attempt's correct and incorrect id lists. Requires a
     * practice report and a matching attempt; otherwise a !! throws.
     */
    fun updateQuestionResults() {
        val srcQuestions = _assessmentReport.value.practiceReport!!.userQuestionLevelReports
        val currentAttempt = srcQuestions?.find { it.attemptId == _selectedAttemptId.value }
        Log.e("ASSESSMENT", _assessmentReport.value.assessment.toString())
        val allQuestions = parseQuestions(_assessmentReport.value.assessment?.questionResObject)
        val mergedResults = mergeReportResults(currentAttempt!!.userQuestionReport, allQuestions)
        val finalQuestions = filterAndMarkQuestions(
            mergedResults,
            currentAttempt.correctQuestionIds,
            currentAttempt.incorrectQuestionIds
        )
        quizQuestions.value = finalQuestions
        _questionResults.value = finalQuestions
    }

    fun findQuizQuestion(quesId: String): QuizQuestionData? {
        return quizQuestions.value?.firstOrNull { it.id == quesId }
    }


    /**
     * Returns an empty string when custom messages are off or no band matches. Negative
     * percentages are clamped to 0 before matching.
     */
    fun getCustomMessage(): String {
        val questionResObject = _assessmentReport.value.assessment?.questionResObject
        val parsed = parseUserQuestionReport(questionResObject.toString())
        val showCustomMessages = parsed.optBoolean("galridex:showCustomMessages", false)
        if (!showCustomMessages) {
            return String()
        } else {
            var percentage = selectedAttemptPercentage()
            if (percentage < 0) {
                percentage = 0.0
            }
            // getJSONArray throws a JSONException if this key is absent, even when the flag is on.
            val customMessages = parsed.getJSONArray("galridex:customMessages")
            for (i in 0 until customMessages.length()) {
                val messageObject = customMessages.getJSONObject(i)
                // Bounds are inclusive integers and the first matching band wins. For example,
                // 75.0 matches {min 60, max 80}, while 80.5 matches neither a band ending at 80
                // nor one starting at 81.
                if (percentage >= messageObject.optInt("min", 0) && percentage <= messageObject.optInt("max", 0)) {
                    return messageObject.optString("msg", "")
                }
            }
        }
        return String()
    }

    /**
     * Converts a 1-based page number to an offset of five rows per page: page 3 becomes skip 10.
     */
    fun loadPage(page: Int) {
        if (page == 1) {
            fetchLeaderboardPage(0)
        } else {
            fetchLeaderboardPage((page - 1) * 5)
        }
        // The page number is updated by the fetch only once the page data has arrived.
    }

    fun setPercentageThreshold(threshold: Double) {
        percentageThreshold = threshold
    }
    /**
     * Must run before loading, since the request maps and the live-report branch read these
     * values.
     */
    fun setCourseAndAssessment(courseId: String, assessmentId: String, liveReportEnabled: Boolean) {
        _courseId.value = courseId
        _assessmentId.value = assessmentId
        _liveReportEnabled.value = liveReportEnabled
    }

    /**
     * Reads the template type (default empty) and the leaderboard switch (default on) from the
     * assessment settings.
     */
    fun loadQuizTemplateSettings() {
        val questionResObject = _assessmentReport.value.assessment?.questionResObject
        val parsed = parseUserQuestionReport(questionResObject.toString())
        _quizTemplateType.value = parsed.optString("galridex:quizTemplateType", "")
        _leaderboardEnabled.value = parsed.optBoolean("galridex:leaderboard", true)
    }

    /**
     * The section total is the sum of each section's maxQuestions, so sections of 10 and 15 give
     * 25. When grouping is off, the total keeps its previous value.
     */
    fun loadSectionGroupingSettings() {
        val questionResObject = _assessmentReport.value.assessment?.questionResObject
        val parsed = parseUserQuestionReport(questionResObject.toString())
        _showSectionGrouping.value = parsed.optBoolean("galridex:showSectionGrouping", false)
        _showRank.value = parsed.optBoolean("galridex:showRank", false)
        if (_showSectionGrouping.value) {
            val sectionGroupingArray = parsed.optJSONArray("galridex:SectionGrouping")
            var sectionQuestionsCount = 0
            for (i in 0 until sectionGroupingArray.length()) {
                val sectionObj = sectionGroupingArray.optJSONObject(i)
                sectionQuestionsCount += sectionObj?.optInt("maxQuestions", 0) ?: 0
            }
            _totalSectionQuestions.value = sectionQuestionsCount
        }
    }


    /**
     * Copied into the "You" leaderboard row by addUserEntry and set through setUserInfo.
     */
    private var userName: String = ""
    private var userId: String = ""

    fun setUserInfo(userIdValue: String, userNameValue: String) {
        this.userId = userIdValue
        this.userName = userNameValue
    }

    /*
     Whether the latest attempt's percentage is below the provided threshold
    */
    private val percentageBelowThreshold =  MutableEventLiveData<Boolean>()
    val percentageBelowThresholdLive: LiveData<Boolean> = percentageBelowThreshold
    /**
     * A threshold of 0.0 always posts false. Otherwise the newest attempt's percentage is compared
     * strictly: 45.0 against 50.0 posts true, and 50.0 posts false. A missing report makes the !!
     * throw; refreshAssessmentReport catches it.
     */
    fun updatePercentageBelowThreshold() {
        if (percentageThreshold == 0.0)
            percentageBelowThreshold.value = (false)
        else {
            val reports = _assessmentReport.value.practiceReport?.userAssessmentLevelReports
            val latestAttempt = getLatestAttempt(reports!!)
            percentageBelowThreshold.value = (latestAttempt?.percentage ?: 0.0 ) < percentageThreshold
        }
    }

    /**
     * Ranks rows You, Avg, Topper, then anything else, ignoring case. sortedBy is stable, so rows
     * of equal rank keep their insertion order. The two-row branch has no Topper level, but it
     * still places You before Avg.
     */
    fun sortCombinedLeaderboard() {
        if (_combinedLeaderboard.value.size == 2) {
            _combinedLeaderboard.value = _combinedLeaderboard.value.sortedBy { if (it.type?.lowercase() == "you") 0 else if (it.type?.lowercase() == "avg") 1 else 2 }
        } else {
            _combinedLeaderboard.value = _combinedLeaderboard.value.sortedBy { when (it.type?.lowercase()) {
                "you" -> 0
                "avg" -> 1
                "topper" -> 2
                else -> 3
            } }
        }
    }

    /**
     * The id must be stored first, because updateQuestionResults reads it to pick the attempt.
     */
    fun selectAttempt(attemptId: String) {
        _selectedAttemptId.value = attemptId
        updateQuestionResults()
    }

    /**
     * Uses the first row of the loaded leaderboard page as the topper. The object is changed in
     * place, so the same row in leaderboardDataFlow also gains the Topper type, the 100.0
     * percentile and the computed accuracy. Nothing is added when the page is empty.
     */
    fun addTopperEntry() {
        if (_leaderboardData.value.isNotEmpty()) {
            val topperEntry = _leaderboardData.value[0]
            topperEntry.percentile = 100.0
            topperEntry.type = "Topper"
            topperEntry.totalTime = topperEntry.totalTime ?: 0
            topperEntry.accuracy = computeAccuracy(topperEntry)
            _combinedLeaderboard.value += topperEntry
        }
    }
}
