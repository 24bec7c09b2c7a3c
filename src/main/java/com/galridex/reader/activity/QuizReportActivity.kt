/*
 * Shows an assessment report in Compose. onCreate reads the ids, title and live-test flag from the
 * launching intent and passes user, course and assessment data to a QuizReportViewModel. It then
 * renders a loading, error or report screen from the view model's two state flows. downloadReport,
 * shareReport and getProfileThumbUrl read fields set in onCreate, so they must run after it.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.QuizReportViewModel
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.utility.AppViewModelStoreOwner
import com.galridex.reader.utility.AssessmentLoadTask
import com.galridex.reader.utility.ServerUrls

class QuizReportActivity : ComponentActivity() {


    /**
     * Scoped to the AppViewModelStoreOwner singleton instead of this activity, so any code using
     * the same owner and class gets the same instance; lazy, so it is built on first use in
     * onCreate, when application is available.
     */
    val viewModel: QuizReportViewModel by lazy {
        val owner = AppViewModelStoreOwner.getInstance()
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)

        ViewModelProvider(
            owner,
            factory
        )[QuizReportViewModel::class.java]
    }

    private var applicationLevel: ApplicationLevel? = null
    private var assessmentId: String? = null
    private var courseId: String? = null
    private var title: String? = null
    private var index: String? = null

    /**
     * Builds BASE_URL + "/profile/<userId>/thumb?&v=<profilePicVersion>", so user 42 at version 3
     * yields ".../profile/42/thumb?&v=3"; a null userId returns null, and applicationLevel must
     * already be set or the !! throws.
     */
    fun getProfileThumbUrl(userId: String?): String? {
        userId?.let {

            return (ServerUrls.instance.getServerUrl("BASE_URL")
                    + "/profile/"
                    + userId
                    + "/thumb?"
                    + "&v="
                    + applicationLevel!!.sessionUtility.getUserJsonString("profilePicVersion"))
        }
        return null
    }

    /**
     * Runs AssessmentLoadTask on the shared thread pool with the title, ids and index taken from
     * the intent; the literal flags and the empty string are passed by position, so their order
     * must match the task's constructor.
     */
    fun downloadReport() {
            AssessmentLoadTask(
                this,
                title,
                assessmentId,
                courseId,
                "normal",
                true,
                true,
                false,
                false,
                index,
                false,
                true,
                ""
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun shareReport() {
        // Retrieve the assessment report URL from the ViewModel
        val assessmentState = viewModel.assessmentReportFlow.value
        val reportUrl = assessmentState.reportUrl

        // Check if the report URL is available
        reportUrl?.let {
            val baseUrl = "https://${applicationLevel?.sessionUtility?.domainName}"
            val fullUrl = baseUrl + viewModel.assessmentReportFlow.value.reportUrl

            // Create a share intent
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, fullUrl)
            }

            // Launch the share activity chooser
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        } ?: run {
            // Handle the case where the report URL is not available
            Toast.makeText(this, "No Report URL found", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applicationLevel = ApplicationLevel.getInstance()

        // Both courseId and assessmentId are later unwrapped with !!, so starting this activity
        // without COURSE_ID or ASSESSMENT_id throws during onCreate; only the title has a
        // fallback.
        assessmentId = intent.getStringExtra("ASSESSMENT_id")
        val isLiveTest = intent.getBooleanExtra("IS_LIVE_TEST", false)
        courseId = intent.getStringExtra("COURSE_ID")
        index = intent.getStringExtra("INDEX")
        title = intent.getStringExtra("ASSESSMENT_TITLE") ?: "Quiz Report"


        // User and course data go into the view model before setContent, so they are in place
        // before the first load starts.
        viewModel.setUserInfo(applicationLevel!!.user.toString(),applicationLevel!!.sessionUtility.userFirstName)


        viewModel.setCourseAndAssessment(
            courseId!!,
            assessmentId!!,
            isLiveTest
        )

        setContent {

            val reportState by viewModel.assessmentReportFlow.collectAsState()
            val isLoading by viewModel.reportLoadingFlow.collectAsState()

            // Load the assessment report when the screen is displayed
            LaunchedEffect(Unit) {
                viewModel.loadAssessmentReport( assessmentId!!, 0, isLiveTest)
            }
            // Loading takes priority; after it, the report matching the mode must exist
            // (liveReport for live tests, practiceReport otherwise), or the error screen is shown.
            if (isLoading) {
                showLoadingScreen()
            } else {
                if (!isLiveTest && reportState.practiceReport == null) {
                    showErrorScreen(title!!)
                } else if (isLiveTest && reportState.liveReport== null) {
                    showErrorScreen(title!!)
                } else {
                    showQuizReportScreen(title!!,viewModel)
                }
            }
        }
    }

    /**
     * Runs on every destroy, including configuration changes such as rotation, so the shared owner
     * is cleared then too.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppViewModelStoreOwner.clearInstance()
    }
}
