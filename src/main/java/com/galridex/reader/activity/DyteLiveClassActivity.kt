/*
 * Shows the waiting, live or ended state of one live class, and opens the meeting screen once the
 * class is live and a participant token exists. onCreate builds a first LiveClassResponse from
 * intent extras or saved state and renders it without a network call. Later states come from the
 * view model's classDetail LiveData after fetchLiveClass, and each pass through renderClassState
 * shows a message, starts a countdown, opens the meeting or schedules another fetch. timeToLive,
 * in seconds, is shared by the countdown, the renderer and saved state, and watch time is reported
 * at destroy once the meeting was opened.
 */
package com.galridex.reader.activity

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.LiveClassResource
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.utility.AppUtils
import app.ui.binding.ComposeContentBinding as ActivityLiveClassBinding
import dyte.io.uikit.screens.DyteMeetingActivity
import java.util.Timer
import app.network4.ApiClient
import resources.ColorRes
import resources.LayoutRes
import resources.StringRes
import chat.ui.DownloadNotesComposeView as DownloadClassNotes
import app.viewmodel.LivePollViewModel

class DyteLiveClassActivity : AppCompatActivity(){

    private lateinit var itemId: String
    private var chatEnabled: Boolean = true
    private lateinit var chatToken: String
    private lateinit var adminId: String
    private var groupChatMessageLimit: Long = 0L
    private var privateChatMessageLimit: Long = 0L
    private var privateChatEnabled: Boolean = true
    private var userBlockedForChat: Boolean = false
    private lateinit var courseAssetType: String

    private lateinit var courseId: String
    /**
     * Seconds until the class goes live: startCountdown multiplies it by 1000, and
     * renderClassState compares it with 24 * 3600.
     */
    private var timeToLive: Long = 0
    private lateinit var binding: ActivityLiveClassBinding
    private lateinit var viewmodel : LivePollViewModel
    private var countdownTimer: Timer? = null
    /**
     * Set once when the activity object is built, so reported watch time counts from then, not
     * from the moment the meeting opened.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()
    /**
     * Set by openMeetingActivity, and read only by reportWatchTime.
     */
    private var timerRunning = false
    private var classCountdown: CountDownTimer? = null
    /**
     * The resource last rendered, kept so onSaveInstanceState can store its live and ended flags.
     */
    private var currentResource: LiveClassResource? = null
    private lateinit var startDate: String
    private var showDownloadNotes : String? = null
    private lateinit var downloadManager: DownloadManager
    private lateinit var downloadReceiver: BroadcastReceiver
    private lateinit var applicationLevel: ApplicationLevel

    /**
     * With no session this returns silently. Otherwise the result arrives later through
     * classDetail, not as a return value.
     */
    private fun fetchLiveClass(){
        if (!ApiClient.ensureSession()) {
            return
        }
        viewmodel.fetchLiveClassDetail(courseId, itemId)
    }

    private fun observeViewModel(){
        // Null responses are dropped, so a failed fetch leaves the screen as it was.
        viewmodel.classDetail.observe(this) { liveClass ->
            liveClass?.let { handleLiveClassResponse(it) }
        }

        viewmodel.pollLoading.observe(this) { error ->
            showErrorToast(error)
        }
    }

    private fun handleLiveClassResponse(response: LiveClassResponse) {
        // Replaces any countdown-decremented value with the server's, so the renderer below works
        // from fresh seconds. A null timeToLive throws here.
        timeToLive = response.timeToLive!!

        renderClassState(response)
    }


    private fun showErrorToast(isError: Boolean?) {
        // Only a true value shows the toast. False leaves the screen unchanged.
        if(isError!!) {
            Toast.makeText(
                this,
                applicationLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun registerDownloadReceiver(){
        // Made and registered on the first start only, and unregistered in onDestroy, so a
        // download that ends while the screen is stopped is still seen.
        if (::downloadReceiver.isInitialized) return
        downloadReceiver = object : BroadcastReceiver(){
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                // -1 is passed on unchanged when the broadcast carries no download id, and the
                // view model decides what to do with it.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                viewmodel.checkDownloadStatus(context, downloadId)
            }
        }
        AppUtils.registerReceiverCompat(
            this,
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            true
        )
    }

    private fun showDownloadClassNotes(binding: ActivityLiveClassBinding) {
        val composeView = binding.composeView
        composeView.visibility = View.VISIBLE
        // Keeps the composition alive across stop and start, and disposes it only when the view
        // tree's lifecycle is destroyed.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // Recomposes the notes view whenever the view model emits a new download state, and
            // only while the lifecycle is at least started.
            val downloadState by viewmodel.downloadStatusFlow.collectAsStateWithLifecycle()

            DownloadClassNotes(Modifier, downloadState, {
                // showDownloadNotes and whiteboardPDFLink come from the same SHOW_DOWNLOAD_NOTES
                // extra. This view is only shown when that link is non-empty, so the check passes
                // here.
                if(showDownloadNotes != null)
                    viewmodel.loadVideoNotes(videoId = itemId)
            })
        }
    }

    private fun openMeetingActivity(token: String) {
        // Forwards the chat settings read in onCreate under the same extra keys, plus the
        // participant token for this session.
        val intent = Intent(this, DyteMeetingActivity::class.java).apply {
            putExtra("COURSE_ID", courseId)
            putExtra("ITEM_ID", itemId)
            putExtra("CHAT_TOKEN", chatToken)
            putExtra("ADMIN_ID", adminId)
            putExtra("GROUP_CHAT_MESSAGE_LIMIT", groupChatMessageLimit)
            putExtra("PRIVATE_CHAT_MESSAGE_LIMIT", privateChatMessageLimit)
            putExtra("CHAT_ENABLED", chatEnabled)
            putExtra("PRIVATE_CHAT_ENABLED", privateChatEnabled)
            putExtra("USER_BLOCKED_FOR_CHAT", userBlockedForChat)
            putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token)
            putExtra("COURSE_ASSET_TYPE", courseAssetType)
        }
        // Request code 1 is the one onActivityResult matches on.
        startActivityForResult(intent, 1)
        // The class is being watched from here on, so its watch time is reported at destroy.
        timerRunning = true
    }

    private inner class LiveClassCountdownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Example: 3,725,000 ms left gives 3725 % 60 = 5 s, 62 % 60 = 2 m and 1 h, so the
            // footer shows 01h:02m:05s.
            val seconds = (millisUntilFinished / 1000).toInt() % 60
            val minutes = ((millisUntilFinished / (1000 * 60)) % 60).toInt()
            val hours = ((millisUntilFinished / (1000 * 60 * 60)) % 24).toInt()

            val s = if (seconds < 10) "0$seconds" else "" + seconds
            val m = if (minutes < 10) "0$minutes" else "" + minutes
            val h = if (hours == 0) "00" else if (hours < 10) "0$hours" else "" + hours

            // One tick per second keeps timeToLive roughly in step, so a rotation saves the
            // seconds still left, not the starting value.
            timeToLive--
            binding.footerText.text = "$h" + "h:" + "$m" + "m:" + "$s" + "s"
        }

        /**
         * Hides the countdown, shows the title again and refetches. The new response then decides
         * the next state, often the live branch.
         */
        override fun onFinish() {
            CourseTocActivity2.reloadOnResume = true
            binding.subtitleText.visibility = View.GONE
            binding.footerText.visibility = View.GONE
            binding.titleText.visibility = View.VISIBLE
            fetchLiveClass()
        }
    }

    private fun startCountdown(totalDurationInSec: Long) {
        // Example: timeToLive 3600 runs a one-hour timer that ticks every 1000 ms.
        val timer = LiveClassCountdownTimer(totalDurationInSec * 1000, 1000)
        // Kept so onDestroy can cancel it; otherwise onFinish could fetch after the screen is
        // gone.
        classCountdown = timer
        timer.start()
    }

    private fun renderClassState(response: LiveClassResponse) {
        // A response without a resource changes nothing, and currentResource keeps the previous
        // value.
        val resource = response.resource ?: return
        currentResource = resource

        // Branch order matters: an ended stream wins even if timeToLive is still positive, and a
        // positive timeToLive wins over isLive. Example: timeToLive 90000 is over 86400, so the
        // start date is shown with no countdown, while 3600 starts a countdown.
        when {
            // A null streamEnded throws, and so do null isLive or postClassMessage when their
            // branches are reached. No further fetch is scheduled from this branch, so polling
            // stops here.
            resource.streamEnded!! -> {
                binding.contentGroup.visibility = View.VISIBLE
                binding.footerText.visibility = View.GONE
                if (resource.postClassMessage!!.isEmpty()) {
                    binding.subtitleText.text =
                        applicationLevel.getLabel(StringRes.post_live_class_message, "post_live_class_message")
                    binding.subtitleText.visibility = View.VISIBLE
                } else {
                    binding.titleText.text = resource.postClassMessage
                }
            }
            timeToLive > 0 -> {
                binding.contentGroup.visibility = View.VISIBLE
                // More than a day away: show the start date instead of a countdown
                if (timeToLive > 24 * 3600) {
                    val timerLabelDate = applicationLevel.getFormattedLabel(StringRes.live_class_timer_label,
                        "live_class_timer_label", startDate)
                    binding.subtitleText.text = timerLabelDate
                    binding.footerText.visibility = View.GONE
                } else {
                    binding.subtitleText.text = applicationLevel.getLabel(StringRes.time_to_go_live, "time_to_go_live")
                    binding.footerText.visibility = View.VISIBLE
                    // Each render that reaches this branch starts a new countdown and leaves any
                    // earlier one running, because classCountdown is simply replaced.
                    startCountdown(timeToLive)
                }
                binding.titleText.text = resource.preClassMessage
            }
            resource.isLive!! -> {
                if (!response.mobileParticipantAuthToken.isNullOrEmpty()) {
                    openMeetingActivity(response.mobileParticipantAuthToken!!)
                } else {
                    // No participant token yet; poll again shortly
                    Handler().postDelayed({ retryFetchWhenTokenMissing() }, 5000)
                }
            }
            // Reached when the class is not live and its time has run out. The screen shows the
            // pre-live message and refetches every five seconds.
            timeToLive == 0L -> {
                binding.contentGroup.visibility = View.VISIBLE
                binding.footerText.visibility = View.GONE
                binding.subtitleText.text = applicationLevel.getLabel(StringRes.pre_live_class_message, "pre_live_class_message")
                binding.subtitleText.visibility = View.VISIBLE
                binding.titleText.text = resource.preClassMessage
                Handler().postDelayed({ retryFetchWhenLiveSoon() }, 5000)
            }
            else -> {
                binding.contentGroup.visibility = View.VISIBLE
                binding.footerText.visibility = View.GONE
                binding.subtitleText.text = applicationLevel.getLabel(StringRes.pre_live_class_message, "pre_live_class_message")
                binding.subtitleText.visibility = View.VISIBLE
                binding.titleText.text = resource.preClassMessage
                Handler().postDelayed({ retryFetchWhenNotLive() }, 5000)
            }
        }
    }

    private fun retryFetchWhenNotLive() = fetchLiveClass()

    private fun retryFetchWhenTokenMissing() = fetchLiveClass()

    private fun retryFetchWhenLiveSoon() = fetchLiveClass()

    fun getShowDownloadNotes() : String? = showDownloadNotes

    fun reportWatchTime() {
        if(timerRunning){
            // Whole seconds, truncated. Example: 125,900 ms elapsed gives 125.
            val timeSpentInSeconds = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt()
            viewmodel.sendTimeUpdate(courseId, itemId, timeSpentInSeconds)
            if (countdownTimer != null) {
                countdownTimer?.cancel()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // The meeting screen returning OK closes this one too.
            requestCode == 1 && resultCode == RESULT_OK -> {
                finish()
            }
            requestCode == 1 && resultCode == RESULT_CANCELED -> {
                binding.subtitleText.visibility = View.VISIBLE
                // This text is fixed, not taken from applicationLevel labels like the other
                // messages.
                binding.subtitleText.text = "Live class has ended"
                binding.subtitleText.setTextColor(ContextCompat.getColor(this, ColorRes.white))
            }
            else -> {
                binding.titleText.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The manager is stored, but this class reads only download-complete broadcasts through
        // it.
        downloadManager = getSystemService(DownloadManager::class.java)
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_dyte_live_class)
        viewmodel = ViewModelProvider(this).get(LivePollViewModel::class.java)
        // The view model must exist before binding uses it, which is why this follows the
        // ViewModelProvider line.
        binding.setContentState(viewmodel)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        applicationLevel = ApplicationLevel.getInstance()

        if (applicationLevel.isScreenCaptureBlocked())
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )

        // A local response filled from the extras, so the first render needs no network call.
        val liveClass = LiveClassResponse().apply { resource = LiveClassResource()}

        intent.apply {
            // toString() on a missing extra yields the text "null" instead of failing (the extras read
            // as nullable, as the SDK declares them).
            itemId = (getStringExtra("ITEM_ID") as String?).toString()
            chatToken = (getStringExtra("CHAT_TOKEN") as String?).toString()
            adminId = (getStringExtra("ADMIN_ID") as String?).toString()
            chatEnabled = getBooleanExtra("CHAT_ENABLED", true)
            groupChatMessageLimit = getLongExtra("GROUP_CHAT_MESSAGE_LIMIT", 500)
            privateChatMessageLimit = getLongExtra("PRIVATE_CHAT_MESSAGE_LIMIT", 100)
            privateChatEnabled = getBooleanExtra("PRIVATE_CHAT_ENABLED", true)
            userBlockedForChat = getBooleanExtra("USER_BLOCKED_FOR_CHAT", false)
            courseAssetType = (getStringExtra("COURSE_ASSET_TYPE") as String?).toString()
            // Optional string extras are copied only when present, so the model defaults stay for
            // missing ones.
            getStringExtra("POST_LIVE_MESSAGE")?.let { liveClass.resource!!.postClassMessage = it }
            getStringExtra("COURSE_ASSET_TYPE")?.let { liveClass.resource!!.courseAssetType = it }
            getStringExtra("PRE_LIVE_MESSAGE")?.let { liveClass.resource!!.preClassMessage = it }
            getStringExtra("DYTE_PARTICIPANT_AUTH_TOKEN")?.let { liveClass.mobileParticipantAuthToken = it }
            showDownloadNotes = getStringExtra("SHOW_DOWNLOAD_NOTES")
            // START_DATE is required; a missing extra throws here.
            startDate = getStringExtra("START_DATE")!!
            courseId = (getStringExtra("COURSE_ID") as String?).toString()
            liveClass.resource!!.isLive = getBooleanExtra("IS_LIVE", false)
            timeToLive = getLongExtra("TIME_TO_LIVE", 0)
            liveClass.resource!!.streamEnded = getBooleanExtra("IS_STREAM_ENDED", false)
            getStringExtra("SHOW_DOWNLOAD_NOTES")?.let { liveClass.resource!!.whiteboardPDFLink = it }
        }

        // Observers go on before the first render, since that render can post fetches whose
        // results must be delivered here.
        observeViewModel()
        if(!liveClass.resource!!.whiteboardPDFLink.isNullOrEmpty())
            showDownloadClassNotes(binding)
        // After recreation, the saved live, ended and countdown values replace those from the
        // intent, so a countdown resumes from the seconds left.
        savedInstanceState?.let {
            liveClass.resource!!.isLive = it.getBoolean("is_live")
            timeToLive = it.getLong("time_to_live")
            liveClass.resource!!.streamEnded = it.getBoolean("is_stream_ended")
        }

        renderClassState(liveClass)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With nothing rendered yet, false is stored for both flags.
        outState.putBoolean("is_live", currentResource?.isLive ?: false)
        outState.putLong("time_to_live", timeToLive)
        outState.putBoolean("is_stream_ended", currentResource?.streamEnded ?: false)
    }

    override fun onDestroy() {
        // Cancelled before teardown so no tick or finish touches the binding after destroy.
        classCountdown?.cancel()
        // The receiver is registered once in onStart, so it is unregistered only when it was
        // created.
        if (::downloadReceiver.isInitialized) unregisterReceiver(downloadReceiver)
        super.onDestroy()
        // Runs after super.onDestroy, and sends watch time only if the meeting was opened.
        reportWatchTime()
    }

    override fun onStart() {
        super.onStart()
        // Safe to call on every start; registerDownloadReceiver returns early after the first
        // call.
        registerDownloadReceiver()
    }

    override fun onStop() {
        super.onStop()
    }
}
