/*
 * Shows the waiting screen for a live class and hands off to the player once the stream can be
 * watched. onCreate builds a LiveClassResponse from intent extras, with saved state taking over
 * the live, ended and time-to-live values. updateUi then shows a countdown, shows a post-class
 * message, opens the player, or schedules a refetch five seconds later. Each refetch goes through
 * the view model and comes back through onResponseReceived into updateUi, so this forms a polling
 * loop. The timeToLive field is shared by the countdown, server responses, saved state and the
 * player extras.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.net.Uri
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
import app.network4.ApiClient
import app.ui.binding.AbstractTimerBinding
import app.viewmodel.LiveClassDetailViewModel2
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.LiveClassResource
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.utility.AnalyticsTracker2
import resources.ColorRes
import resources.LayoutRes
import resources.StringRes

/**
 * Activity for LLHLS (Low Latency HTTP Live Streaming) live classes
 */
class LlhlsLiveClassActivity : AppCompatActivity() {

    private lateinit var binding: AbstractTimerBinding
    private lateinit var viewmodel: LiveClassDetailViewModel2
    private lateinit var applicationLevel: ApplicationLevel

    /**
     * The chat token and the two message limits are not used here; openPlayerActivity passes them
     * on to the player unchanged.
     */
    private var chatToken: String? = null
    private var privateChatMessageLimit: Long = 0
    private var groupChatMessageLimit: Long = 0
    /**
     * Seconds until the class goes live. A server response replaces it, each countdown tick lowers
     * it by one, and it is saved across recreation.
     */
    private var timeToLive: Long = 0

    // Store these for later use
    private lateinit var itemId: String
    private var itemTitle: String? = null
    private lateinit var courseId: String
    private lateinit var adminId: String
    private var courseType: String? = null
    private var isSample: Boolean = false
    private var allowDiscussion: Boolean = false
    private var allowWaterMark: Boolean = false
    private var isCompleted: Boolean = false
    private var seekTo: Long = 0
    private var videoDuration: Int = 0
    private lateinit var startDate: String
    private var chatEnabled: Boolean = false
    private var privateChatEnabled: Boolean = false
    private var userBlockedForChat: Boolean = false
    private lateinit var courseAssetType: String
    /**
     * When true, this replaces the message shown in the stream-ended branch of updateUi.
     */
    private var recordingAvailableSoon: Boolean = false
    /**
     * Kept so that onDestroy can cancel the running countdown.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * The last response passed to updateUi; onSaveInstanceState reads its live and ended flags.
     */
    private var currentResponse: LiveClassResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_clx_live_class)
        viewmodel = ViewModelProvider(this).get(LiveClassDetailViewModel2::class.java)
        applicationLevel = ApplicationLevel.getInstance()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // FLAG_SECURE makes the window content secure, which blocks screenshots and display on
        // non-secure screens.
        if (applicationLevel.isSecureScreen) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // observeViewModel runs before updateUi, so a response from any refetch that updateUi
        // schedules reaches onResponseReceived.
        val response = buildResponseFromIntent(savedInstanceState)
        observeViewModel()
        updateUi(response)
        bindClickListeners()
    }
    
    /**
     * Build LiveClassResponse from intent extras
     */
    private fun buildResponseFromIntent(savedInstanceState: Bundle?): LiveClassResponse {
        val response = LiveClassResponse()
        response.resource = LiveClassResource()
        
        val intent = intent
        // String?.toString() turns a missing extra into the text "null" rather than throwing, so
        // these lateinit fields are always set.
        itemId = intent.getStringExtra("ITEM_ID").toString()
        courseAssetType = intent.getStringExtra("COURSE_ASSET_TYPE").toString()
        
        // Both chat flags default to true when absent. The same extras are read again into the
        // chatEnabled and privateChatEnabled fields below.
        response.resource!!.chatEnabled = intent.getBooleanExtra("CHAT_ENABLED", true)
        response.resource!!.privateChatEnabled = intent.getBooleanExtra("PRIVATE_CHAT_ENABLED", true)
        
        // The optional text extras are only assigned when present, so an absent extra leaves the
        // resource's own value in place.
        val postLiveMessage = intent.getStringExtra("POST_LIVE_MESSAGE")
        if (postLiveMessage != null) {
            response.resource!!.postClassMessage = postLiveMessage
        }
        
        val preLiveMessage = intent.getStringExtra("PRE_LIVE_MESSAGE")
        if (preLiveMessage != null) {
            response.resource!!.preClassMessage = preLiveMessage
        }
        
        val streamUrl = intent.getStringExtra("STREAM_URL")
        if (streamUrl != null) {
            response.resource!!.streamUrl = streamUrl
        }
        
        recordingAvailableSoon = intent.getBooleanExtra("RECORDING_AVAILABLE_SOON", false)
        videoDuration = intent.getIntExtra("VIDEO_DURATION", 0)
        seekTo = intent.getLongExtra("SEEK_TO", 0)
        
        val title = intent.getStringExtra("ITEM_TITLE")
        if (title != null) {
            itemTitle = title
        }
        
        val token = intent.getStringExtra("CHAT_TOKEN")
        if (token != null) {
            chatToken = token
        }
        
        // If the launcher sends no limits, the defaults are 100 private and 500 group messages.
        privateChatMessageLimit = intent.getLongExtra("PRIVATE_CHAT_MESSAGE_LIMIT", 100)
        groupChatMessageLimit = intent.getLongExtra("GROUP_CHAT_MESSAGE_LIMIT", 500)
        
        val type = intent.getStringExtra("COURSE_TYPE")
        if (type != null) {
            courseType = type
        }
        
        isSample = intent.getBooleanExtra("IS_SAMPLE", false)
        allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", false)
        allowWaterMark = intent.getBooleanExtra("ALLOW_WATER_MARK", false)
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false)
        
        response.createdBy = intent.getStringExtra("ADMIN_ID")
        
        // START_DATE is required: the !! throws when the extra is missing, so the activity fails
        // during onCreate.
        startDate = intent.getStringExtra("START_DATE")!!
        courseId = intent.getStringExtra("COURSE_ID").toString()
        adminId = intent.getStringExtra("ADMIN_ID").toString()
        
        chatEnabled = intent.getBooleanExtra("CHAT_ENABLED", true)
        privateChatEnabled = intent.getBooleanExtra("PRIVATE_CHAT_ENABLED", true)
        userBlockedForChat = intent.getBooleanExtra("USER_BLOCKED_FOR_CHAT", false)
        
        // These three values set the first state that updateUi picks a branch from.
        response.resource!!.isLive = intent.getBooleanExtra("IS_LIVE", false)
        timeToLive = intent.getLongExtra("TIME_TO_LIVE", 0)
        response.resource!!.streamEnded = intent.getBooleanExtra("IS_STREAM_ENDED", false)
        
        val whiteboardPDFLink = intent.getStringExtra("SHOW_DOWNLOAD_NOTES")
        if (whiteboardPDFLink != null) {
            response.resource!!.whiteboardPDFLink = whiteboardPDFLink
        }
        
        // After recreation, the saved values override the launch extras. For example, a screen
        // launched with TIME_TO_LIVE 600 and rotated after 120 ticks saves 480, and its countdown
        // restarts from 480. Missing keys read as false or 0.
        savedInstanceState?.let {
            response.resource!!.isLive = it.getBoolean("is_live")
            timeToLive = it.getLong("time_to_live")
            response.resource!!.streamEnded = it.getBoolean("is_stream_ended")
        }
        
        return response
    }

    private fun fetchLiveClass() {
        // The fetch only happens when ensureSession returns true. Otherwise no response arrives,
        // and the polling loop stops.
        if (ApiClient.ensureSession()) {
            viewmodel.fetchClassDetail(courseId, itemId)
        }
    }

    private fun observeViewModel() {
        // A new class detail drives updateUi again. The error flag only shows a toast and leaves
        // the current screen as it is.
        viewmodel.classDetail.observe(this) { response -> onResponseReceived(response) }
        viewmodel.errorFlag.observe(this) { errorFlag -> showErrorToast(errorFlag) }
    }

    private fun onResponseReceived(response: LiveClassResponse?) {
        response?.let {
            // The server value replaces the local countdown value before updateUi picks a branch.
            // The !! throws if the response has no timeToLive.
            timeToLive = it.timeToLive!!
            updateUi(it)
        }
    }

    private fun showErrorToast(errorFlag: Boolean?) {
        // A toast is shown only when the flag is true; false does nothing.
        if (errorFlag!!) {
            Toast.makeText(this, applicationLevel.getString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show()
        }
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener { view -> onCloseClicked(view) }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Formats the remaining milliseconds as hours, minutes and seconds, each padded to two digits.
     * For example, 3,725,000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour, so it
     * shows "01h:02m:05s".
     */
    private inner class LiveCountdownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            var seconds = (millisUntilFinished / 1000).toInt() % 60
            var seconds_str = "" + seconds
            var minutes = (millisUntilFinished / (1000 * 60) % 60).toInt()
            var minutes_str = "" + minutes
            var hours = (millisUntilFinished / (1000 * 3600) % 24).toInt()
            var hours_str = "" + hours

            if (seconds < 10) seconds_str = "0$seconds"

            if (minutes < 10) minutes_str = "0$minutes"

            if (hours == 0) hours_str = "00"
            else if (hours < 10) hours_str = "0$hours"

            // With a one-second interval, this keeps timeToLive in step with the display, for
            // saved state and the player extras.
            timeToLive--
            binding.timerText.text = "$hours_str" + "h:" + minutes_str + "m:" + seconds_str + "s"
        }

        /**
         * When the countdown ends, the timer is hidden and a fresh fetch is made; the response it
         * returns chooses the next state. The CourseTocActivity2 flag is set before leaving.
         */
        override fun onFinish() {
            CourseTocActivity2.reloadOnResume = true
            binding.timerLabel.visibility = View.GONE
            binding.timerText.visibility = View.GONE
            binding.messageText.visibility = View.VISIBLE
            fetchLiveClass()
        }
    }

    private fun startCountdown(ttl: Long) {
        // Converts seconds to milliseconds and ticks once a second; for example, ttl 90 gives a
        // 90,000 ms timer.
        val timer = LiveCountdownTimer(ttl * 1000, 1000)
        countdownTimer = timer
        timer.start()
    }

    /**
     * Starts the player with the stream URL as the intent data and forwards the collected fields
     * and current state. Request code 1 is checked in onActivityResult.
     */
    private fun openPlayerActivity(response: LiveClassResponse) {
        val playerActivityIntent = Intent(this, LargeScaleWebinarActivity::class.java)
        playerActivityIntent.data = Uri.parse(response.resource!!.streamUrl)
        playerActivityIntent.putExtra("COURSE_ID", courseId)
        playerActivityIntent.putExtra("ADMIN_ID", adminId)
        playerActivityIntent.putExtra("HLS", true)
        playerActivityIntent.putExtra("COURSE_TYPE", courseType)
        playerActivityIntent.putExtra("SEEK_TO", seekTo)
        playerActivityIntent.putExtra("ITEM_TITLE", itemTitle)
        playerActivityIntent.putExtra("IS_SAMPLE", isSample)
        playerActivityIntent.putExtra("ALLOW_DISCUSSION", true)
        playerActivityIntent.putExtra("ALLOW_WATER_MARK", allowWaterMark)
        playerActivityIntent.putExtra("ITEM_ID", itemId)
        playerActivityIntent.putExtra("COURSE_ASSET_TYPE", courseAssetType)
        playerActivityIntent.putExtra("VIDEO_DURATION", videoDuration)
        playerActivityIntent.putExtra("TIME_TO_LIVE", timeToLive)
        playerActivityIntent.putExtra("IS_STREAM_ENDED", response.resource!!.streamEnded)
        playerActivityIntent.putExtra("PRE_LIVE_MESSAGE", response.resource!!.preClassMessage)
        playerActivityIntent.putExtra("POST_LIVE_MESSAGE", response.resource!!.postClassMessage)
        playerActivityIntent.putExtra("START_DATE", startDate)
        playerActivityIntent.putExtra("IS_LIVE", response.resource!!.isLive)
        val analyticsParams = AnalyticsTracker2.create()
        analyticsParams.set(itemId, courseId, "cs")
        playerActivityIntent.action = "com.google.android.exoplayer.demo.action.VIEW"
        playerActivityIntent.putExtra("CHAT_TOKEN", chatToken)
        playerActivityIntent.putExtra("PRIVATE_CHAT_MESSAGE_LIMIT", privateChatMessageLimit)
        playerActivityIntent.putExtra("GROUP_CHAT_MESSAGE_LIMIT", groupChatMessageLimit)
        playerActivityIntent.putExtra("CHAT_ENABLED", chatEnabled)
        playerActivityIntent.putExtra("PRIVATE_CHAT_ENABLED", privateChatEnabled)
        playerActivityIntent.putExtra("USER_BLOCKED_FOR_CHAT", userBlockedForChat)
        startActivityForResult(playerActivityIntent, 1)
    }

    /**
     * The when branches are checked in order and the first match wins: ended, then positive
     * time-to-live, then live, then exactly zero, then else (negative). For example, not ended
     * with ttl 0 and isLive true opens the player; with isLive false it falls to the zero branch
     * and polls. The !! on streamEnded and isLive throws if those are null.
     */
    private fun updateUi(response: LiveClassResponse) {
        currentResponse = response
        response.resource?.let {
            when {
                it.streamEnded!! -> {
                    // Stream ended case
                    binding.groupTimer.visibility = View.VISIBLE
                    binding.timerText.visibility = View.GONE
                    // An empty post-class message falls back to the generic label; otherwise the
                    // custom message is shown. The !! throws if the message is null.
                    if (response.resource!!.postClassMessage!!.isEmpty()) {
                        binding.timerLabel.text = applicationLevel.getString(StringRes.post_live_class_message, "post_live_class_message")
                        binding.timerLabel.visibility = View.VISIBLE
                    } else {
                        binding.messageText.text = response.resource!!.postClassMessage
                    }
                    // Runs after the message was set above, so it overwrites the message text and
                    // forces the generic label to show.
                    if (recordingAvailableSoon) {
                        binding.messageText.text = "Recording will be available soon"
                        binding.timerLabel.text = applicationLevel.getString(StringRes.post_live_class_message, "post_live_class_message")
                        binding.timerLabel.visibility = View.VISIBLE
                    }
                }
                timeToLive > 0 -> {
                    // Time to live > 0
                    binding.groupTimer.visibility = View.VISIBLE
                    // 86400 seconds is one day. For example, ttl 90000 shows only the start date,
                    // while ttl 3600 shows the label and a ticking countdown.
                    if (timeToLive > 86400L) {
                        binding.timerLabel.text = applicationLevel.getStringFormatted(
                            StringRes.live_class_timer_label,
                            "live_class_timer_label",
                            startDate
                        )
                        binding.timerText.visibility = View.GONE
                    } else {
                        binding.timerLabel.text = applicationLevel.getString(StringRes.time_to_go_live, "time_to_go_live")
                        binding.timerText.visibility = View.VISIBLE
                        startCountdown(timeToLive)
                    }
                    binding.messageText.text = it.preClassMessage
                }
                it.isLive!! -> {
                    // if stream url is empty
                    if (it.streamUrl.isNullOrEmpty()) {
                        binding.groupTimer.visibility = View.VISIBLE
                        binding.timerText.visibility = View.GONE
                        binding.timerLabel.text = "Waiting for stream"
                        binding.timerLabel.visibility = View.VISIBLE
                        binding.messageText.text = it.preClassMessage
                        // Each poll schedules a single fetch, and its response re-enters updateUi,
                        // which may schedule the next one. Polling continues until a branch with
                        // no delayed fetch is reached.
                        Handler().postDelayed({ refetchWhenStreamWaiting() }, 5000)
                    } else {
                        openPlayerActivity(response)
                    }
                }
                // Reached only when the stream has not ended and is not live, and the start time
                // has been reached exactly.
                timeToLive == 0L -> {
                    // Time to live is 0
                    binding.groupTimer.visibility = View.VISIBLE
                    binding.timerText.visibility = View.GONE
                    binding.timerLabel.text = applicationLevel.getString(StringRes.pre_live_class_message, "pre_live_class_message")
                    binding.timerLabel.visibility = View.VISIBLE
                    binding.messageText.text = it.preClassMessage
                    Handler().postDelayed({ refetchWhenTimeZero() }, 5000)
                }
                else -> {
                    binding.groupTimer.visibility = View.VISIBLE
                    binding.timerText.visibility = View.GONE
                    binding.timerLabel.text = applicationLevel.getString(StringRes.pre_live_class_message, "pre_live_class_message")
                    binding.timerLabel.visibility = View.VISIBLE
                    binding.messageText.text = it.preClassMessage
                    // The else branch means timeToLive is negative and the class is not live; the
                    // screen keeps polling every 5 seconds.
                    Handler().postDelayed({ refetchWhenNotStarted() }, 5000)
                }
            }
        }
    }
    
    /**
     * The three refetch methods are identical; each just calls fetchLiveClass.
     */
    private fun refetchWhenStreamWaiting() {
        fetchLiveClass()
    }
    
    private fun refetchWhenTimeZero() {
        fetchLiveClass()
    }
    
    private fun refetchWhenNotStarted() {
        fetchLiveClass()
    }

    /**
     * Writes the keys that buildResponseFromIntent restores. The live and ended flags are only
     * written when a resource exists, while time_to_live is always written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentResponse?.resource?.let {
            outState.putBoolean("is_live", it.isLive ?: false)
            outState.putBoolean("is_stream_ended", it.streamEnded ?: false)
        }
        outState.putLong("time_to_live", timeToLive)
    }

    override fun onDestroy() {
        // Cancelling stops onFinish from firing later and starting a fetch and UI changes for an
        // activity that is gone.
        countdownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * For request code 1, RESULT_OK closes this screen, and RESULT_CANCELED shows an ended label
     * in black. Any other result code or request code hides the message text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            finish()
            return
        }
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_CANCELED) {
            binding.timerLabel.visibility = View.VISIBLE
            binding.timerLabel.text = "Live class has ended"
            binding.timerLabel.setTextColor(ContextCompat.getColor(this, ColorRes.black))
        } else {
            binding.messageText.visibility = View.GONE
        }
    }
}
