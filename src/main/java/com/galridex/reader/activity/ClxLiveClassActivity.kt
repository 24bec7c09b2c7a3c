/*
 * Shows the waiting screen for a live class and moves the user into the class once it has started.
 * readIntentResponse seeds the state from intent extras, which saved state overrides, and updateUi
 * renders that state right away. Later server results arrive through the view model's classDetail
 * LiveData and go through handleResponse back into updateUi. The shared timeToLive field is in
 * seconds. It drives the branch updateUi takes and the optional countdown, which calls
 * fetchLiveClass again when it finishes. Once the resource reports it is live, the activity hands
 * off to WebviewActivity and finishes.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.AbstractTimerBinding
import app.viewmodel.LiveClassDetailViewModel
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.LiveClassResource
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.utility.ServerUrls
import app.network4.ApiClient
import resources.ColorRes
import resources.LayoutRes
import resources.StringRes

/**
 * Holds all screen state in fields because the timer, observers and saved-state hooks all read and
 * write it.
 */
class ClxLiveClassActivity : AppCompatActivity() {

    private lateinit var binding: AbstractTimerBinding
    private lateinit var viewmodel: LiveClassDetailViewModel
    private lateinit var applicationLevel: ApplicationLevel

    private lateinit var courseId: String
    private lateinit var itemId: String
    /**
     * Seconds until start, replaced by each server response and decremented once per countdown
     * tick, so saved state keeps roughly the remaining time.
     */
    private var timeToLive: Long = 0L
    private var isSample: Boolean = false
    private var isCompleted: Boolean = false
    private var allowDiscussion: Boolean = false
    private var courseType: String? = null
    private lateinit var startDate: String
    /**
     * Last resource passed to updateUi; while it is still null, onSaveInstanceState stores false
     * for both flags.
     */
    private var currentResource: LiveClassResource? = null
    /**
     * At most one countdown is kept; startCountdown replaces it and onDestroy cancels it.
     */
    private var countdownTimer: CountDownTimer? = null

    private inner class LiveClassTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Hides the countdown, sets the reload flag on CourseTocActivity2 and refetches, so the
         * server response decides what the screen shows next.
         */
        override fun onFinish() {
            CourseTocActivity2.reloadOnResume = true
            binding.timerLabel.visibility = View.GONE
            binding.timerText.visibility = View.GONE
            binding.messageText.visibility = View.VISIBLE
            fetchLiveClass()
        }

        // Shows the remaining time as zero-padded "HHh:MMm:SSs"
        override fun onTick(l: Long) {
            // Example: l = 3,725,000 ms gives 3725 s, so seconds = 5, minutes = 62 % 60 = 2, hours
            // = 1, and the text reads "01h:02m:05s".
            var seconds = (l / 1000).toInt()
            seconds %= 60
            var updateTime = "$seconds"
            var minutes = ((l / 1000 / 60).toInt())
            minutes %= 60
            var updateMinutes = "$minutes"
            var hours = ((l / 1000 / 60 / 60).toInt())
            hours %= 24
            var updateHours = "$hours"
            if (seconds < 10) {
                updateTime = "0$seconds"
            }
            if (minutes < 10) {
                updateMinutes = "0$minutes"
            }
            if (hours == 0)
                updateHours = "00"
            else
                if (hours < 10)
                    updateHours = "0$hours"
            // Keeps the field in step with the visible countdown so a recreated activity restarts
            // near the remaining time.
            timeToLive--
            binding.timerText.text = "$updateHours" + "h:" + "$updateMinutes" + "m:" + "$updateTime" + "s"
        }
    }

    private fun fetchLiveClass() {
        // When ensureSession returns false, nothing is requested and nothing is retried here;
        // results arrive only through the classDetail observer.
        if (ApiClient.ensureSession()) {
            viewmodel.loadClassDetail(courseId = courseId, itemId = itemId)
        }
    }

    private fun readIntentResponse(savedInstanceState: Bundle?): LiveClassResponse {
        // Starts with an empty resource so updateUi can dereference the resource fields that the
        // extras leave unset.
        val response = LiveClassResponse().also { it.resource = LiveClassResource() }
        itemId = intent.getStringExtra("ITEM_ID").toString()
        intent.getStringExtra("POST_LIVE_MESSAGE")?.let { response.resource!!.postClassMessage = it }
        intent.getStringExtra("PRE_LIVE_MESSAGE")?.let { response.resource!!.preClassMessage = it }
        intent.getStringExtra("COURSE_TYPE")?.let { courseType = it }
        isSample = intent.getBooleanExtra("IS_SAMPLE", false)
        allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", false)
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false)
        // START_DATE is a required extra; the !! throws if it is missing.
        startDate = intent.getStringExtra("START_DATE")!!
        courseId = intent.getStringExtra("COURSE_ID").toString()
        response.resource!!.isLive = intent.getBooleanExtra("IS_LIVE", false)
        timeToLive = intent.getLongExtra("TIME_TO_LIVE", 0L)
        response.resource!!.streamEnded = intent.getBooleanExtra("IS_STREAM_ENDED", false)
        intent.getStringExtra("SHOW_DOWNLOAD_NOTES")?.let { response.resource!!.whiteboardPDFLink = it }
        // On recreation, the saved live, time and stream-ended values override the launch extras,
        // so the screen resumes from its last known state.
        if (savedInstanceState != null) {
            response.resource!!.isLive = savedInstanceState.getBoolean("is_live")
            timeToLive = savedInstanceState.getLong("time_to_live")
            response.resource!!.streamEnded = savedInstanceState.getBoolean("is_stream_ended")
        }
        return response
    }

    private fun observeViewModel() {
        // Both observers are bound to this activity's lifecycle, so results are delivered only
        // while it is active.
        viewmodel.classDetail.observe(this) { handleResponse(it) }
        viewmodel.error.observe(this) { showErrorToast(it) }
    }

    private fun showErrorToast(error: Boolean) {
        if (error) {
            Toast.makeText(
                this,
                applicationLevel.getLocalizedString(
                    StringRes.somethingwentwrong,
                    "somethingwentwrong"
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun handleResponse(response: LiveClassResponse?) {
        if (response != null) {
            // The server's value replaces the local one before updateUi reads it; the !! requires
            // the response to carry timeToLive.
            timeToLive = response.timeToLive!!
            updateUi(response)
        }
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Passes the session credentials as URL query parameters along with the course context extras,
     * then finishes so that Back does not return to the waiting screen.
     */
    private fun launchWebview() {
        val intent = Intent(this, WebviewActivity::class.java)
        intent.putExtra("TITLE", "test")
        intent.putExtra("IS_DOWNLOADED", false)
        intent.putExtra(
            "URL",
            ServerUrls.instance.getServerUrl("BASE_URL") + "/courses/mobile/" + itemId + "/graphylive?" +
                    "authToken" + "=" + applicationLevel.authToken + "&" + "userId" + "=" + applicationLevel.userId + "&" +
                    "orgId" + "=" + applicationLevel.orgId + "&os=android"
        )
        intent.putExtra("ITEM_ID", itemId)
        intent.putExtra("ITEM_TYPE", "graphylive")
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("COURSE_TYPE", courseType)
        intent.putExtra("INDEX", "")
        intent.putExtra("IS_SAMPLE", isSample)
        intent.putExtra("ALLOW_DISCUSSION", allowDiscussion)
        intent.putExtra("IS_COMPLETED", isCompleted)
        startActivity(intent)
        finish()
    }

    private fun startCountdown(timeToLive: Long) {
        // Cancelling first stops repeated updateUi calls from stacking timers; for example, 90 s
        // becomes a 90,000 ms timer that ticks every 1000 ms.
        countdownTimer?.cancel()
        countdownTimer = LiveClassTimer(timeToLive * 1000, 1000).also { it.start() }
    }

    private fun updateUi(response: LiveClassResponse) {
        val resource = response.resource ?: return
        currentResource = resource
        // The order of the branches matters: an ended stream wins, then a future start time, then
        // the live flag, and otherwise the screen waits and polls.
        if (resource.streamEnded!!) {
            binding.groupTimer.visibility = View.VISIBLE
            binding.timerText.visibility = View.GONE
            // An empty post-class message falls back to the localized default in the label;
            // otherwise the custom text goes into messageText.
            if (resource.postClassMessage!!.isEmpty()) {
                binding.timerLabel.text = applicationLevel.getLocalizedString(
                    StringRes.post_live_class_message, "post_live_class_message"
                )
                binding.timerLabel.visibility = View.VISIBLE
            } else {
                binding.messageText.text = resource.postClassMessage
            }
        } else if (timeToLive > 0) {
            binding.groupTimer.visibility = View.VISIBLE
            // More than a day away: show the start date instead of a countdown
            if (timeToLive > 24 * 60 * 60) {
                // Example: timeToLive = 100,000 s exceeds 86,400 s, so only the start date is
                // shown; 3,600 s falls through to the live countdown.
                binding.timerLabel.text = applicationLevel.getLocalizedFormattedString(
                    StringRes.live_class_timer_label, "live_class_timer_label", startDate
                )
                binding.timerText.visibility = View.GONE
            } else {
                binding.timerLabel.text = applicationLevel.getLocalizedString(
                    StringRes.time_to_go_live, "time_to_go_live"
                )
                binding.timerText.visibility = View.VISIBLE
                startCountdown(timeToLive)
            }
            binding.messageText.text = resource.preClassMessage
        } else if (resource.isLive!!) {
            launchWebview()
        } else {
            // Zero and negative times render the same message and both refetch after 5000 ms; the
            // branches differ only in which reload method they schedule.
            if (timeToLive == 0L) {
                binding.groupTimer.visibility = View.VISIBLE
                binding.timerText.visibility = View.GONE
                binding.timerLabel.text = applicationLevel.getLocalizedString(
                    StringRes.pre_live_class_message, "pre_live_class_message"
                )
                binding.timerLabel.visibility = View.VISIBLE
                binding.messageText.text = resource.preClassMessage
                // Handler() binds to the calling thread's looper, which here is the main thread,
                // so the refetch runs on the UI thread.
                Handler().postDelayed({ reloadAfterPreLive() }, 5000)
            } else {
                binding.groupTimer.visibility = View.VISIBLE
                binding.timerText.visibility = View.GONE
                binding.timerLabel.text = applicationLevel.getLocalizedString(
                    StringRes.pre_live_class_message, "pre_live_class_message"
                )
                binding.timerLabel.visibility = View.VISIBLE
                binding.messageText.text = resource.preClassMessage
                Handler().postDelayed({ reloadAfterPendingStart() }, 5000)
            }
        }
    }

    private fun reloadAfterPreLive() {
        fetchLiveClass()
    }

    private fun reloadAfterPendingStart() {
        fetchLiveClass()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 1, RESULT_OK closes this screen and RESULT_CANCELED shows a fixed ended
        // message in white; every other result hides messageText.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
            return
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            binding.timerLabel.visibility = View.VISIBLE
            binding.timerLabel.text = "Live class has ended"
            binding.timerLabel.setTextColor(
                ContextCompat.getColor(this, ColorRes.white)
            )
        } else {
            binding.messageText.visibility = View.GONE
        }
    }

    /**
     * The binding, view model and applicationLevel must exist before updateUi runs, because it
     * uses them and may launch the web view and finish immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_clx_live_class)
        viewmodel = ViewModelProvider(this).get(LiveClassDetailViewModel::class.java)
        applicationLevel = ApplicationLevel.getInstance()

        // Keeps the screen awake while the user waits; FLAG_SECURE blocks screenshots and
        // recording when the app-level setting asks for it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (applicationLevel.isSecureScreen) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        val response = readIntentResponse(savedInstanceState)
        observeViewModel()
        updateUi(response)
        setupClickListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are the ones readIntentResponse reads back on recreation.
        outState.putBoolean("is_live", currentResource?.isLive ?: false)
        outState.putLong("time_to_live", timeToLive)
        outState.putBoolean("is_stream_ended", currentResource?.streamEnded ?: false)
    }

    override fun onDestroy() {
        // Cancelling stops onFinish from touching views or fetching after the activity is gone.
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroy()
    }
}
