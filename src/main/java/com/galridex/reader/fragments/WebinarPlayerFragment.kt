/*
 * Plays course and standalone videos in an ExoPlayer owned by this fragment inside
 * LargeScaleWebinarActivity. It adds IMA ads, caption, quality and speed sheets, a moving or
 * static user watermark and a Compose live-position bar. onCreateView calls readIntentExtras,
 * which turns the activity's intent into fields and configures the player view; onStart or
 * onResume, depending on API level, then calls initializePlayer, which builds media items from
 * that same intent. PlayerEventListener starts and stops the watch and watermark timers as
 * playback starts and stops, and the watch timer saves progress each minute, either locally or
 * through the server. resumeWindowIndex, resumePosition, autoPlay and trackSelectionParameters
 * carry the playback point across releasePlayer and the next initializePlayer; saveState writes
 * them to a bundle that readIntentExtras reads back.
 */
package com.galridex.reader.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.util.Pair
import android.view.Display
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.lifecycle.ViewModelProvider
import app.drawer.BaseReaderFragment
import callback.ActivityCallbacks
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.ErrorMessageProvider
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.util.MimeTypes
import com.google.firebase.analytics.FirebaseAnalytics
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.LargeScaleWebinarActivity
import com.galridex.reader.customviews.GraphyStyledPlayerControlView
import com.galridex.reader.customviews.GraphyStyledPlayerView
import com.galridex.reader.entities.FiltersEntity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.CourseDecryptManager
import com.galridex.reader.utility.CourseItemCompletionTask
import com.galridex.reader.utility.ServerUrls
import app.ui.binding.FragmentWebinarPlayerBinding
import kotlinx.coroutines.delay
import app.network4.ApiClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import exoplayer.DemoUtil
import exoplayer.DownloadTracker
import exoplayer.IntentUtil
import resources.R
import app.viewmodel.PollViewModel
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch

class WebinarPlayerFragment : BaseReaderFragment(), GraphyStyledPlayerControlView.EventListener,
    CaptionsBottomSheet.CaptionListener,
    SpeedSheetFragment.SpeedSelectionListener, NextPrevBottomSheetFragment.NextPrevListener, ActivityCallbacks,
    QualityBottomSheet.QualityListener {

    /**
     * Roboto medium-numbers font taken from the ExoPlayer UI resources; textStyle below is its
     * only user.
     */
    private val fontFamily = FontFamily(
        Font(com.google.android.exoplayer2.ui.R.font.roboto_medium_numbers, FontWeight.Medium)
    )
    /**
     * Shared style for the Compose overlays: the live/"Go Live" bar in showLiveOrGoLiveButton and
     * the static watermark in showWaterMarkStatic.
     */
    val textStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.015.em,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp
    )

    /**
     * Label of the caption currently in use. onCaptionSelected compares against it
     * case-insensitively to skip rebuilding the player for the same choice, and
     * onCaptionsRequested passes it to the sheet.
     */
    private var selectedCaptionLabel: String? = null
    /**
     * When non-empty, this id replaces itemId for saving progress, broadcasting next/prev and
     * matching onItemCompleted callbacks.
     */
    private var liveClassItemId: String? = null
    /**
     * Set by startTracking and cleared by stopTracking; it keeps the timers from being scheduled
     * twice, and syncWatchProgress and onNextClicked measure watched time only while it is true.
     */
    private var isWatchTimerActive: Boolean = false
    private var isSpeedChanged: Boolean = false
    /**
     * True while a remaining watch-time budget is loaded for this course; saveProgress then
     * subtracts watched seconds from remainingWatchTime.
     */
    private var isExpiryCheckNeeded: Boolean = false
    /**
     * Remaining watch budget in the same seconds unit as elapsedSeconds; null when the session
     * store has none for the course.
     */
    private var remainingWatchTime: Int? = null
    private var hasCaptions: Boolean = false
    /**
     * Set in onAttach and cleared in onDetach; calls written as attachedContext?.let do nothing
     * once the fragment is detached.
     */
    private var attachedContext: Context? = null
    private var watermarkTimer: Timer? = null
    lateinit var binding: FragmentWebinarPlayerBinding
    private var watermarkTimerTask: TimerTask? = null
    lateinit var exoPlayerActivity: LargeScaleWebinarActivity
    /**
     * Milliseconds the moving watermark stays visible, from a setting given in seconds.
     */
    private var watermarkDuration: Int = 0
    /**
     * Milliseconds between watermark appearances, used both as first delay and as period: the
     * display duration plus the configured interval.
     */
    private var watermarkInitialDelay: Int = 0
    var playerView: GraphyStyledPlayerView? = null
        private set
    var isCourseItem: Boolean = false
        private set
    private var titleView: TextView? = null
    private var isHls: Boolean = false
    var player: ExoPlayer? = null
        private set
    var scaleDetector: ScaleGestureDetector? = null
        private set
    private var dataSourceFactory: DataSource.Factory? = null
    private var playerContainer: FrameLayout? = null
    /**
     * Items handed to the player. Built once per new player and reused when initializePlayer runs
     * with a live player; emptied by releasePlayer.
     */
    private var mediaItems: List<MediaItem>? = null
    /**
     * Position marker from the intent: "first", "last" and "disable" each disable one or both
     * navigation buttons in readIntentExtras.
     */
    private var itemPosition: String? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var trackSelectionParameters: DefaultTrackSelector.Parameters? = null
    private var tracksInfo: TracksInfo? = null
    /**
     * Media item index to seek to on the next initializePlayer; C.INDEX_UNSET means start from the
     * default position.
     */
    private var resumeWindowIndex: Int = 0
    private var hasVideoFileUrls: Boolean = false
    /**
     * Resume point in milliseconds; C.TIME_UNSET after resetPlaybackPosition.
     */
    private var resumePosition: Long = 0
    /**
     * Set once loadQualityOptions has built entries from track bitrates, so they are not appended
     * again.
     */
    private var qualityTracksLoaded: Boolean = false
    private lateinit var exoPlayerViewModel: PollViewModel
    /**
     * Quality entries. From VIDEO_FILES they carry a URL in the language key; from track bitrates
     * they carry only a label.
     */
    private var qualityOptions: ArrayList<FiltersEntity>? = null
    /**
     * Seconds watched since the last sync, sent with each progress save.
     */
    private var elapsedSeconds: Int = 0
    private var clientSideAdsLoader: AdsLoader? = null
    private var isStaticWatermark: Boolean = false
    private var serverSideAdsLoader: ImaServerSideAdInsertionMediaSource.AdsLoader? = null
    /**
     * State returned when the server-side ads loader is released. createMediaSourceFactory feeds
     * it to the next loader, and saveState stores it in the bundle.
     */
    private var serverSideAdsLoaderState: ImaServerSideAdInsertionMediaSource.AdsLoader.State? = null
    /**
     * Caption sheet entries; when captions exist, the first entry is a "turn off" option with an
     * empty key.
     */
    private var captionEntries: ArrayList<FiltersEntity>? = null
    private var completionTask: CourseItemCompletionTask? = null
    private var watchTimer: Timer? = null
    private var watchTimerTask: TimerTask? = null
    private var isDownloaded: Boolean = false
    private var isItemDownloaded: Boolean = false
    /**
     * Set once the user leaves for another item, so syncWatchProgress no longer saves progress.
     */
    private var isNavigatingAway: Boolean = false
    /**
     * Set when the intent carries an error message; initializePlayer then returns false without
     * building a player.
     */
    private var hasPlaybackError: Boolean = false
    private var isCompleted: Boolean = false
    private var forceVideoCompletion: Boolean = false
    private var isSample: Boolean = false
    /**
     * Set when started from a notification without an existing decrypt manager; next and previous
     * then go back instead of broadcasting to the course screen.
     */
    private var isStoppedByUser: Boolean = false
    /**
     * Compared in onNextClicked against watched seconds to enforce completion while offline; 0
     * turns that check off.
     */
    private var videoDuration: Int = 0
    private var isAudio: Boolean = false
    private var isItemDownloadable: Boolean = false
    private var courseType: String? = null
    /**
     * Once set by isScreenBeingCast it is never cleared here, so onStart and onResume return early
     * for the rest of the fragment's life.
     */
    private var isScreenCasting: Boolean = false
    var isLiveSession: Boolean = false
        private set
    var itemId: String = ""
        private set
    var itemTitle: String? = ""
        private set
    var itemType: String? = ""
        private set
    private var courseId: String? = ""
    /**
     * Holds video track bitrates, not heights, sorted ascending; list index 0..3 matches the Low,
     * Medium, High and HD labels.
     */
    private var qualityHeights: ArrayList<Int> = ArrayList()
    private var allowDiscussion: Boolean = true
    private var allowWatermark: Boolean = true
    /**
     * Reused map for the minute-by-minute time updates of standalone videos.
     */
    var sessionParams: HashMap<String, String> = HashMap()
        private set
    private var playbackSpeed: Float = 1f
    /**
     * Label of the chosen quality; empty until a quality is picked or detected in
     * hasQualityOptions.
     */
    private var selectedQuality: String = ""
    private var subtitleUri: String = ""
    /**
     * Portrait container height in pixels, set in readIntentExtras.
     */
    private var playerHeight: Int = 200
    /**
     * Wall-clock start of the current watch interval; elapsed seconds are measured from it and it
     * is reset after each sync.
     */
    private var lastSyncTime: Long = System.currentTimeMillis()
    /**
     * playWhenReady for the next player. It is saved in the bundle, but readIntentExtras forces it
     * back to true.
     */
    private var autoPlay: Boolean = true

    /**
     * Creates a fresh task on each call; a java.util.TimerTask can be scheduled only once, so
     * startTracking calls this before every schedule. The task runs on the timer thread, does
     * nothing once the activity is finishing, and posts showWatermark to the UI thread.
     */
    private fun calculateWatermark() {
        watermarkTimerTask = object : TimerTask() {
            override fun run() {
                try {
                    if (exoPlayerActivity.isFinishing) {
                        return
                    }
                    exoPlayerActivity.runOnUiThread { showWatermark() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Shows an alert and returns true when the screen is mirrored to an external display.
    private fun isScreenBeingCast(): Boolean {
        // More than one known display is required before any is inspected; with a single display
        // the method returns false and shows nothing.
        if (attachedContext?.let { DisplayManagerCompat.getInstance(it).displays.size }!! > 1) {
            val displays = DisplayManagerCompat.getInstance(attachedContext!!).displays
            var displayName = ""
            for (display in displays) {
                // Only displays that are switched on count, and names for the built-in panel, the
                // pen off-screen display and "screencap" are excluded, so only external or virtual
                // outputs trigger the alert.
                if (display.state == Display.STATE_ON) {
                    val name = display.name
                    if (!name.contains("Built-in") &&
                        !display.name.equals("Digital Pen off-screen display", ignoreCase = true) &&
                        !display.name.equals("screencap", ignoreCase = true)
                    ) {
                        isScreenCasting = true
                        // Each match is appended with a leading comma; substring(1) then removes
                        // the first comma.
                        displayName += "," + display.name
                    }
                }
            }
            if (isScreenCasting) {
                // The dialog is not cancelable and its OK button finishes the activity through
                // showErrorDialog.
                val alert = getString(R.string.screen_cast_alert, displayName.substring(1))
                showErrorDialog(alert)
                return true
            }
        }
        return false
    }

    private fun startLoading() {
    }

    /**
     * Expects remainingWatchTime to be non-null; saveProgress only calls it after checking that.
     * On expiry it clears the task stack, opens HomeActivity on the LIBRARY tab and finishes the
     * player activity. Otherwise it stops further budget checks for this session.
     */
    private fun handleCourseExpiry() {
        if (AppUtility.isWatchTimeExpired(attachedContext, courseId, remainingWatchTime!!)) {
            Toast.makeText(attachedContext, getString(R.string.course_expired_msg), Toast.LENGTH_SHORT).show()
            val homeIntent = Intent(attachedContext, HomeActivity::class.java)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            homeIntent.putExtra("GO_TO_TAB", "LIBRARY")
            startActivity(homeIntent)
            exoPlayerActivity.finish()
        } else {
            isExpiryCheckNeeded = false
        }
    }

    /**
     * Releases and drops the client-side IMA loader and clears any ad views it left; the
     * server-side loader is handled in releasePlayer.
     */
    private fun releaseAds() {
        if (clientSideAdsLoader != null) {
            clientSideAdsLoader?.release()
            clientSideAdsLoader = null
            if (playerView!!.adViewGroup != null) {
                playerView!!.adViewGroup!!.removeAllViews()
            }
        }
    }

    /**
     * Must run after binding and exoPlayerActivity are set, which onCreateView does first. It
     * fills the fields, configures the player view and restores saved state. It returns early for
     * an error message or an active screen cast, which leaves the view unconfigured.
     */
    private fun readIntentExtras() {
        // Settings are in seconds; the default 10 becomes 10000 ms.
        watermarkDuration = getSessionUtility().getIntSetting("videoWatermarkDuration", 10) * 1000
        watermarkInitialDelay = watermarkDuration + getSessionUtility().getIntSetting("videoWatermarkTimeInterval", 10) * 1000
        val intent = exoPlayerActivity.intent
        // Only the presence of the HLS extra matters, not its value.
        if (intent.hasExtra("HLS")) {
            isHls = true
        }
        val linkMode: Boolean
        // A COURSE_ID extra selects course-item mode with full configuration; without it, only id,
        // type and title are read and playback starts at the beginning.
        if (intent.hasExtra("COURSE_ID")) {
            isCourseItem = true
            isLiveSession = intent.getBooleanExtra("is_live_session", false)
            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            itemPosition = intent.getStringExtra("INDEX")
            courseId = intent.getStringExtra("COURSE_ID") ?: ""
            courseType = intent.getStringExtra("COURSE_TYPE")
            itemTitle = intent.getStringExtra("ITEM_TITLE")
            // SEEK_TO is in seconds; 90 becomes 90000 ms.
            resumePosition = intent.getLongExtra("SEEK_TO", 0L) * 1000
            isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false)
            if (intent.hasExtra("LIVE_CLASS_ITEM_ID")) {
                liveClassItemId = intent.getStringExtra("LIVE_CLASS_ITEM_ID")
            }
            linkMode = if (intent.hasExtra("IS_LINK")) intent.getBooleanExtra("IS_LINK", false) else false
            // With an error message the player is never set up: hasPlaybackError makes
            // initializePlayer return false, and the dialog's OK goes back.
            if (intent.hasExtra("ERROR_MESSAGE")) {
                hasPlaybackError = true
                attachedContext?.let { context ->
                    AlertDialog.Builder(context)
                        .setMessage(intent.getStringExtra("ERROR_MESSAGE"))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                            dialog.dismiss()
                            exoPlayerActivity.onBackPressed()
                        }
                        .show()
                }
                return
            }
            // Each caption's URL is built from the base URL, the item id and the file path. A
            // caption flagged default becomes the initial subtitle; if several are flagged, the
            // last one wins. A JSON error keeps whatever entries were added before it.
            if (intent.hasExtra("CAPTIONS")) {
                captionEntries = ArrayList()
                try {
                    val captions = JSONArray(intent.getStringExtra("CAPTIONS"))
                    if (captions.length() > 0) {
                        hasCaptions = true
                        val noneEntity = FiltersEntity()
                        noneEntity.setLanguageKey("")
                        noneEntity.setLabel(getApplicationLevel().getLocalizedString(R.string.turn_off_captions, "turn_off_captions"))
                        noneEntity.setChecked(false)
                        captionEntries?.add(noneEntity)
                        val captionCount = captions.length()
                        for (index in 0 until captionCount) {
                            val caption = captions.getJSONObject(index)
                            val option = FiltersEntity()
                            val label = caption.getString("label")
                            val url = ServerUrls.getUrl("BASE_URL") + "publicapis/videos/" + itemId + "/caption/get/" + caption.getJSONObject("file").getString("path")
                            option.setLanguageKey(url)
                            option.setLabel(label)
                            option.setChecked(caption.optBoolean("default"))
                            if (caption.optBoolean("default")) {
                                subtitleUri = url
                                selectedCaptionLabel = label
                            }
                            captionEntries?.add(option)
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
            // Created empty for every course item, so hasQualityOptions can later fill it from
            // track bitrates when VIDEO_FILES is absent.
            qualityOptions = ArrayList()
            // Each key of the VIDEO_FILES object becomes a quality label and its value a URL.
            // Empty or "null" URLs are skipped, and the entry whose key equals the KEY extra
            // starts checked.
            if (intent.hasExtra("VIDEO_FILES")) {
                val defaultQualityKey = intent.getStringExtra("KEY") ?: ""
                hasVideoFileUrls = true
                try {
                    val files = JSONObject(intent.getStringExtra("VIDEO_FILES"))
                    val qualityKeys = files.keys()
                    while (qualityKeys.hasNext()) {
                        val quality = qualityKeys.next()
                        try {
                            val url = files.getString(quality)
                            if (url.length == 0 || url.equals("null", ignoreCase = true)) continue
                            val option = FiltersEntity()
                            option.setLabel(quality)
                            option.setLanguageKey(url)
                            option.setChecked(quality == defaultQualityKey)
                            qualityOptions?.add(option)
                        } catch (ignored: JSONException) {
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
            // Starts a decrypt manager for the course's download folder, under the user id, when
            // opened from a notification and none exists, and marks the session as user-started.
            if (intent.hasExtra("FROM_NOTIFICATION") && CourseDecryptManager.instance == null) {
                val courseBasePath = getSessionUtility().getDownloadPath("") + File.separator + getApplicationLevel().getUserId() + File.separator + courseId
                CourseDecryptManager.getInstance(courseId, courseBasePath)
                isStoppedByUser = true
            }
            if (intent.hasExtra("IS_ITEM_DOWNLOADED")) {
                isItemDownloaded = intent.getBooleanExtra("IS_ITEM_DOWNLOADED", false)
            }
            if (intent.hasExtra("IS_AUDIO")) {
                isAudio = intent.getBooleanExtra("IS_AUDIO", false)
            }
            if (intent.hasExtra("IS_ITEM_DOWNLOADABLE")) {
                isItemDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false)
            }
            if (intent.hasExtra("ALLOW_DISCUSSION")) {
                allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true)
            }
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false)
            forceVideoCompletion = intent.getBooleanExtra("FORCE_VIDEO_COMPLETION", false)
            isSample = intent.getBooleanExtra("IS_SAMPLE", false)
            allowWatermark = intent.getBooleanExtra("ALLOW_WATER_MARK", true)
            videoDuration = intent.getIntExtra("VIDEO_DURATION", 0)
        } else {
            resumePosition = 0L
            isCourseItem = false
            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            itemType = intent.getStringExtra("ITEM_TYPE")
            itemTitle = intent.getStringExtra("ITEM_TITLE")
            linkMode = false
        }
        dataSourceFactory = DemoUtil.getDataSourceFactory(attachedContext)
        // A 16:9 height for the full width, at least 200 px: width 1080 gives 607, width 320 gives
        // 180, which is raised to 200.
        playerHeight = resources.displayMetrics.widthPixels * 9 / 16
        if (playerHeight < 200) {
            playerHeight = 200
        }
        playerContainer = binding.player_container
        titleView = binding.recordingText
        playerView = binding.playerView
        playerView!!.setErrorMessageProvider(PlayerErrorMessageProvider())
        playerView!!.requestFocus()
        // FLAG_SECURE blocks screenshots and recording; if a cast is found, setup stops here and
        // the dialog closes the activity.
        if (getApplicationLevel().isSecureScreenEnabled()) {
            exoPlayerActivity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            if (isScreenBeingCast()) {
                return
            }
        }

        setControllerLayout()
        // The moving watermark shows phone and name on two lines through Html.fromHtml, or only
        // the name when no phone is stored.
        if (!isSample) {
            val userPhone = getSessionUtility()!!.getUserDetail("phone")!!
            if (userPhone.length == 0) {
                titleView!!.text = getSessionUtility()!!.getUserName()
            } else {
                val nameText = "<p>" + userPhone + "<br>" + getSessionUtility()!!.getUserName() + "</p>"
                titleView!!.text = Html.fromHtml(nameText)
            }
        }
        val isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        // Next/previous work inside the player only for non-live course items that are downloaded
        // or of a preview type.
        val isNextAvailable = isCourseItem && !isLiveSession && (isDownloaded || isItemDownloaded || AppUtility.isPreviewCourseType(courseType))
        // Unfinished, non-sample, non-preview items get "complete and continue", because
        // onNextClicked then marks them completed.
        val nextLabel = when {
            !isCompleted && !isSample && !AppUtility.isPreviewCourseType(courseType) -> getApplicationLevel().getLocalizedString(R.string.complete_and_continue, "complete_and_continue")
            else -> getApplicationLevel().getLocalizedString(R.string.next_item, "next_item")
        }
        if (isHls) {
            playerView!!.enableHlsMode()
        }
        val qualitySize = qualityOptions?.size ?: 0
        playerView!!.setPlayerEventsListener(this, isPortrait, isNextAvailable, linkMode, itemTitle, isAudio, hasCaptions, qualitySize > 0, isHls)
        playerView!!.setPortraitMode(isPortrait)
        playerView!!.setNextPrevButtonLabel(nextLabel, getApplicationLevel().getLocalizedString(R.string.prev_item, "prev_item"))
        if (isHls) {
            playerView!!.hideNextPrevButtons()
        }
        // Button states from itemPosition apply only to course items; standalone videos never show
        // next/previous.
        if (!courseId.isNullOrEmpty()) {
            when (itemPosition) {
                "first" -> playerView!!.disablePreviousButton()
                "last" -> playerView!!.disableNextButton()
                "disable" -> {
                    playerView!!.disablePreviousButton()
                    playerView!!.disableNextButton()
                }
                else -> {
                    if (isSample) {
                        playerView!!.hideNextPrevButtons()
                    }
                }
            }
        } else {
            playerView!!.hideNextPrevButtons()
        }
        playerView!!.hideTimeBar()
        playerView!!.hideRewindButton()
        playerView!!.hideForwardButton()
        // Keys here match those written in saveState.
        val savedState = exoPlayerActivity.getSavedInstanceState()
        if (savedState != null) {
            val paramsBundle = savedState.getBundle("track_selection_parameters")
            trackSelectionParameters = if (paramsBundle != null) DefaultTrackSelector.Parameters.CREATOR.fromBundle(paramsBundle) else null
            autoPlay = savedState.getBoolean("auto_play")
            resumeWindowIndex = savedState.getInt("item_index")
            resumePosition = savedState.getLong("position")
            val adsState = savedState.getBundle("server_side_ads_loader_state")
            if (adsState != null) {
                serverSideAdsLoaderState = ImaServerSideAdInsertionMediaSource.AdsLoader.State.CREATOR.fromBundle(adsState)
            }
        } else {
            trackSelectionParameters = attachedContext?.let { DefaultTrackSelector.ParametersBuilder(it).build() }
        }
        // A zero resume point means no saved position, so the index is unset and the player starts
        // at the default position.
        if (resumePosition == 0L) {
            resetPlaybackPosition()
        }
        // Overrides the restored auto_play value, so playback always starts on setup.
        autoPlay = true
        val firebase = attachedContext?.let { FirebaseAnalytics.getInstance(it) }
        val eventParams = Bundle()
        eventParams.putString("item_name", "Video Player Screen")
        eventParams.putString("item_id", getSessionUtility()!!.getUserName())
        firebase?.logEvent("view_item", eventParams)
        // The touch listener feeds pinch gestures to ScaleListener and returns false, so the
        // player view still receives taps.
        scaleDetector = attachedContext?.let { ScaleGestureDetector(it, ScaleListener(this)) }
        binding.playerView.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event != null) {
                    scaleDetector!!.onTouchEvent(event)
                }
                return false
            }
        })
    }

    private fun showLiveOrGoLiveButton() {
        // Draws a bar that polls the player once a second. Within 10 s of the live edge it shows a
        // red dot and "Live"; farther behind, it shows the position as m:ss, a grey dot and a Go
        // Live button. For example, position 125000 ms gives 125 s and "2:05".
        binding.composeViewGoLive.apply {
            visibility = View.VISIBLE
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                var isBehindLive by remember { mutableStateOf(false) }
                var liveLabel by remember { mutableStateOf("0:00") }
                // The loop reads the fragment's player field on each pass, so a player rebuilt
                // after release is picked up; while player is null, the labels keep their last
                // values.
                LaunchedEffect(player) {
                    while (true) {
                        val currentPlayer = player
                        if (currentPlayer != null) {
                            isBehindLive = currentPlayer.currentLiveOffset > 10_000
                            if (!isBehindLive) {
                                liveLabel = "Live"
                            } else {
                                val seconds = currentPlayer.currentPosition / 1000
                                liveLabel = String.format("%d:%02d", seconds / 60, seconds % 60)
                            }
                        }
                        delay(1000)
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Black.copy(alpha = 0.5f))
                        .padding(horizontal = 16.dp)
                        .height(40.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (liveLabel == "Live") {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                Modifier
                                    .size(7.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFFFA4D56))
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(text = "Live", color = Color.White, style = textStyle)
                        }
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = liveLabel, color = Color.White, style = textStyle)
                            Spacer(Modifier.width(8.dp))
                            Box(
                                Modifier
                                    .size(7.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFF878C90))
                            )
                            Spacer(Modifier.width(4.dp))
                            // Seeking to the default position returns a live stream to its live
                            // edge.
                            Button(
                                onClick = { player?.seekToDefaultPosition() },
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Red, contentColor = Color.White),
                                contentPadding = PaddingValues(horizontal = 8.dp)
                            ) {
                                Text(text = "Go Live", style = textStyle)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Not cancelable; OK finishes the activity. Does nothing when the fragment is detached.
     */
    private fun showErrorDialog(message: String) {
        attachedContext?.let {
            AlertDialog.Builder(it)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    exoPlayerActivity.finish()
                }
                .show()
        }
    }

    private fun hideWatermark() {
        // INVISIBLE keeps the view's layout space, so moving it in showWatermark does not shift
        // other views.
        titleView!!.visibility = View.INVISIBLE
    }

    private fun showWaterMarkStatic() {
        // Draws the user name at 30% white opacity in a fixed place; startTracking uses this
        // instead of the moving watermark when the static-watermark config is on.
        binding.composeViewWatermark.apply {
            visibility = View.VISIBLE
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                MaterialTheme {
                    Text(
                        text = getSessionUtility().getUserName(),
                        color = Color.White.copy(alpha = 0.3f),
                        style = textStyle
                    )
                }
            }
        }
    }

    private fun openCourseToc() {
        // The player activity is finished before the contents screen opens, so back from there
        // does not return to the player.
        val intent = Intent(attachedContext, CourseTocActivity2::class.java)
        intent.putExtra("IS_DOWNLOADED", isDownloaded)
        intent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable)
        intent.putExtra("TITLE", "")
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("COURSE_TYPE", courseType)
        intent.putExtra("IS_SAMPLE", false)
        exoPlayerActivity.finish()
        startActivity(intent)
    }

    // Builds quality entries from the bitrates of the current video tracks.
    private fun loadQualityOptions() {
        // Runs only when quality entries do not come from URLs and neither bitrates nor entries
        // have been built yet.
        if (!hasVideoFileUrls && player != null && qualityHeights.size <= 0 && !qualityTracksLoaded) {
            val trackGroups = player!!.currentTrackGroups
            val formats = ArrayList<Format>()
            for (groupIndex in 0 until trackGroups.length) {
                val group = trackGroups.get(groupIndex)
                for (trackIndex in 0 until group.length) {
                    val format = group.getFormat(trackIndex)
                    // Formats that report no bitrate are skipped, since they cannot be
                    // ranked; only video formats are taken.
                    if (format.bitrate != Format.NO_VALUE && MimeTypes.isVideo(format.sampleMimeType)) {
                        formats.add(format)
                    }
                }
            }
            // With one or no usable format there is nothing to choose; qualityTracksLoaded stays
            // false, so a later call retries once more tracks are known.
            if (formats.size <= 1) {
                return
            }
            for (index in 0 until formats.size) {
                qualityHeights.add(formats[index].bitrate)
            }
            // Entries are labelled by ascending bitrate: [3000000, 800000, 1500000] sorts to
            // [800000, 1500000, 3000000] and becomes Low, Medium and High. A fifth or later
            // bitrate gets a null label from getQualityLabel.
            if (qualityHeights.size > 1) {
                Collections.sort(qualityHeights)
                for (index in 0 until qualityHeights.size) {
                    val option = FiltersEntity()
                    option.setLabel(getQualityLabel(index))
                    option.setChecked(false)
                    qualityOptions!!.add(option)
                }
            }
            qualityTracksLoaded = true
        }
    }

    /**
     * Called on background threads, from the watch timer or syncWatchProgress. Offline, it stores
     * position and elapsed seconds in the session store and uses them for the watch budget;
     * online, it sends them through the view model. Positions are in seconds.
     */
    private fun saveProgress(lastPosition: Long) {
        if (!courseId.isNullOrEmpty()) {
            try {
                val itemIdToSave = if (liveClassItemId.isNullOrEmpty()) itemId else liveClassItemId!!
                if (!AppUtility.isNetworkAvailable(attachedContext)) {
                    getSessionUtility()!!.updateItemProgress(courseId, itemIdToSave, lastPosition, elapsedSeconds)
                    if (!isSample) {
                        getSessionUtility().addCourseWatchTime(courseId, elapsedSeconds)
                    }
                    if (isExpiryCheckNeeded) {
                        // Budget example: remaining 100 and elapsed 60 leaves 40; the next save of
                        // 60 leaves -20, and handleCourseExpiry runs on the UI thread.
                        remainingWatchTime = (remainingWatchTime ?: 0) - elapsedSeconds
                        getSessionUtility().setRemainingWatchTime(courseId, remainingWatchTime ?: 0, false)
                        val remaining = remainingWatchTime
                        if (remaining != null && remaining <= 0) {
                            exoPlayerActivity.runOnUiThread {
                                handleCourseExpiry()
                            }
                        }
                    }
                } else {
                    exoPlayerViewModel.updateVideoTime(courseId!!, itemIdToSave, elapsedSeconds.toString(), lastPosition.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the player's state into the resume fields before release or state saving; a negative
     * content position is stored as 0.
     */
    private fun updatePlaybackState() {
        if (player != null) {
            autoPlay = player!!.playWhenReady
            resumeWindowIndex = player!!.currentMediaItemIndex
            resumePosition = Math.max(0L, player!!.contentPosition)
        }
    }

    /**
     * Needs playerView and dataSourceFactory, both set in readIntentExtras. A new server-side IMA
     * loader is built for each player and restored from serverSideAdsLoaderState if one was saved.
     * Client-side ads are created on demand through createAdsLoaderForSource.
     */
    private fun createMediaSourceFactory(): MediaSource.Factory {
        val adsLoaderBuilder = attachedContext?.let {
            ImaServerSideAdInsertionMediaSource.AdsLoader.Builder(it, playerView!!)
        }
        val adsLoaderState = serverSideAdsLoaderState
        if (adsLoaderState != null && adsLoaderBuilder != null) {
            adsLoaderBuilder.setAdsLoaderState(adsLoaderState)
        }
        serverSideAdsLoader = adsLoaderBuilder?.build()
        val imaServerSideAdInsertionMediaSourceFactory = ImaServerSideAdInsertionMediaSource.Factory(
            serverSideAdsLoader!!, DefaultMediaSourceFactory(dataSourceFactory!!)
        )
        return DefaultMediaSourceFactory(dataSourceFactory!!)
            .setAdsLoaderProvider { adsConfiguration -> createAdsLoaderForSource(adsConfiguration) }
            .setAdViewProvider(playerView)
            .setServerSideAdInsertionMediaSourceFactory(imaServerSideAdInsertionMediaSourceFactory)
    }

    /**
     * The cast requires the player's parameters to be DefaultTrackSelector.Parameters; they come
     * from the DefaultTrackSelector built in initializePlayer.
     */
    private fun updateTrackSelectionParams() {
        if (player != null) {
            trackSelectionParameters = player!!.trackSelectionParameters as DefaultTrackSelector.Parameters
        }
    }

    /**
     * Opens a session for a standalone video once per tracking start. The request runs on an
     * AsyncTask worker, and I/O and state errors are only printed.
     */
    private fun sendVideoSession() {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val sessionData = HashMap<String, String>()
                sessionData["videoId"] = itemId
                sessionData["videoTitle"] = itemTitle ?: ""
                sessionData["videoType"] = itemType ?: ""
                sessionData["pubId"] = ""
                try {
                    ApiClient.postRequest("users/videoSession/create", sessionData)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (ioException: IOException) {
                    ioException.printStackTrace()
                }
                return null
            }
        }.execute(null, null, null)
    }

    /**
     * Opens the course contents screen for non-sample course items when the app setting allows it;
     * otherwise it just finishes the activity.
     */
    private fun onBackPressed() {
        if (AppUtility.shouldShowCourseToc(attachedContext)) {
            if (!courseId.isNullOrEmpty() && !isSample) {
                openCourseToc()
                return
            }
        }
        exoPlayerActivity.finish()
    }

    /**
     * One ImaAdsLoader is shared by every ad configuration and stays alive until releaseAds; it is
     * pointed at whatever player is current.
     */
    private fun createAdsLoaderForSource(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader? {
        if (clientSideAdsLoader == null) {
            clientSideAdsLoader = attachedContext?.let { ImaAdsLoader.Builder(it).build() }
        }
        clientSideAdsLoader!!.setPlayer(player)
        return clientSideAdsLoader
    }

    private fun showToast(message: String) {
        Toast.makeText(attachedContext, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Only indices 0 to 3 have labels; onQualitySelected matches these localized strings when a
     * quality is chosen.
     */
    private fun getQualityLabel(quality: Int): String? {
        return when (quality) {
            0 -> getApplicationLevel().getLocalizedString(R.string.low, "low")
            1 -> getApplicationLevel().getLocalizedString(R.string.medium, "medium")
            2 -> getApplicationLevel().getLocalizedString(R.string.high, "high")
            3 -> getApplicationLevel().getLocalizedString(R.string.hd, "hd")
            else -> null
        }
    }

    /**
     * The broadcast is limited to this app's package; receivers get the item id, "next" or "prev",
     * and whether the next item should be enabled.
     */
    private fun broadcastCourseItem(itemId: String, action: String, enableNext: Boolean) {
        val intent = Intent("OPEN_COURSE_ITEM")
        intent.putExtra("CURRENT_ITEM_ID", itemId)
        intent.putExtra("ACTION", action)
        intent.putExtra("ENABLE_NEXT_ITEM", enableNext)
        intent.setPackage(requireActivity().packageName)
        attachedContext?.sendBroadcast(intent)
    }

    /**
     * HLS streams open the options sheet with its third flag false; other media use the sheet's
     * default for that flag.
     */
    override fun showCaptionSettings(autoHide: Boolean, showCaptions: Boolean, showStyle: Boolean) {
        if (isHls) {
            val bottomSheet = WebinarOptionsSheet.newInstance(autoHide, showCaptions, false)
            bottomSheet.show(childFragmentManager, bottomSheet.tag)
        } else {
            val bottomSheet = WebinarOptionsSheet.newInstance(autoHide, showCaptions)
            bottomSheet.show(childFragmentManager, bottomSheet.tag)
        }
    }

    /**
     * Returns false on an intent error or when no media items could be built. When no player
     * exists it builds one from the activity intent; with an existing player it sets the same
     * items again and re-prepares.
     */
    fun initializePlayer(): Boolean {
        if (hasPlaybackError) {
            return false
        }
        val captionsEnabled = captionEntries != null && hasCaptions
        if (player == null) {
            val intent = requireActivity().intent
            // Subtitle settings travel through the activity intent, which IntentUtil reads when
            // building media items; when captions are off the keys are removed, so a rebuilt
            // player drops the subtitle track.
            if (captionsEnabled && subtitleUri.length != 0) {
                intent.putExtra("subtitle_uri", subtitleUri)
                intent.putExtra("subtitle_mime_type", "text/vtt")
                intent.putExtra("subtitle_language", "en")
            } else if (intent.hasExtra("subtitle_uri")) {
                intent.removeExtra("subtitle_uri")
                intent.removeExtra("subtitle_mime_type")
                intent.removeExtra("subtitle_language")
            }
            mediaItems = buildMediaItems(intent)
            // An empty list means buildMediaItems has already finished the activity or asked for
            // storage permission; onPermissionResult calls this method again.
            if (mediaItems!!.isEmpty()) {
                return false
            }
            val preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false)
            val renderersFactory = DemoUtil.buildRenderersFactory(attachedContext, preferExtensionDecoders)
            trackSelector = attachedContext?.let { DefaultTrackSelector(it) }
            tracksInfo = TracksInfo.EMPTY
            player = attachedContext?.let {
                ExoPlayer.Builder(it)
                    .setRenderersFactory(renderersFactory)
                    .setMediaSourceFactory(createMediaSourceFactory())
                    .setTrackSelector(trackSelector!!)
                    .setSeekBackIncrementMs(10000L)
                    .setSeekForwardIncrementMs(10000L)
                    .build()
            }
            // Applies the parameters saved at the last release or restored from the bundle, so
            // quality constraints survive a rebuild.
            player!!.trackSelectionParameters = trackSelectionParameters!!
            player!!.addListener(PlayerEventListener())
            player!!.addAnalyticsListener(EventLogger(trackSelector))
            player!!.setAudioAttributes(AudioAttributes.DEFAULT, true)
            player!!.playWhenReady = autoPlay
            playerView!!.setPlayer(player)
            val adsLoader = serverSideAdsLoader
            if (adsLoader != null) {
                val currentPlayer = player
                if (currentPlayer != null) {
                    adsLoader.setPlayer(currentPlayer)
                }
            }
        }
        // With a saved index the player seeks first, and setMediaItems is told not to reset, so
        // the seek holds. With no index, resetPosition=true starts at the default position.
        val haveStartPosition = resumeWindowIndex != C.INDEX_UNSET
        if (haveStartPosition) {
            player!!.seekTo(resumeWindowIndex, resumePosition)
        }
        player!!.setMediaItems(mediaItems!!, !haveStartPosition)
        player!!.prepare()
        resumeFromPip()
        return true
    }

    /**
     * Creates the task that startTracking schedules once a minute. Course items save progress with
     * a fixed 60 seconds watched; standalone videos post a 60-second time update. Each run resets
     * lastSyncTime, so a later syncWatchProgress counts only time since this run.
     */
    fun createWatchTimerTask() {
        watchTimerTask = object : TimerTask() {
            override fun run() {
                try {
                    if (exoPlayerActivity.isFinishing || player == null) {
                        return
                    }
                    var seekTime = 0L
                    // The player can only be read on the main thread; the task waits for that
                    // read before saveProgress runs below.
                    val latch = CountDownLatch(1)
                    exoPlayerActivity.runOnUiThread {
                        try {
                            seekTime = player!!.currentPosition / 1000
                            setLastSyncTime(System.currentTimeMillis())
                        } finally {
                            latch.countDown()
                        }
                    }
                    latch.await()
                    if (isCourseItem) {
                        elapsedSeconds = 60
                        saveProgress(seekTime)
                    } else {
                        sessionParams["videoId"] = itemId
                        sessionParams["time"] = "60"
                        try {
                            ApiClient.postRequest("users/videoSession/time/update", sessionParams)
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onPrevClicked() {
        previous()
    }

    /**
     * Requests the other orientation; the layout change comes back through onOrientationChanged
     * and setControllerLayout.
     */
    override fun toggleOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exoPlayerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            exoPlayerActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * After release, a zero resume point is replaced by unset values, so the next start begins at
     * the default position.
     */
    fun releasePlayerAndAds() {
        releasePlayer()
        releaseAds()
        if (resumePosition == 0L) {
            resetPlaybackPosition()
        }
    }

    /**
     * Only the first result is read; an empty array, such as after a cancelled request, leaves
     * everything unchanged.
     */
    fun onPermissionResult(grantResults: IntArray) {
        if (grantResults.isEmpty()) {
            return
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer()
        } else {
            showToastRes(R.string.storage_permission_denied)
            exoPlayerActivity.finish()
        }
    }

    override fun onSheetDismissed() {
    }

    /**
     * Saves track parameters and position before releasing, so the next initializePlayer resumes
     * at the same point. The server-side loader's state is kept from its release() result. The
     * client-side loader is only detached, so later rebuilds reuse it.
     */
    fun releasePlayer() {
        if (player != null) {
            updateTrackSelectionParams()
            updatePlaybackState()
            if (serverSideAdsLoader != null) {
                serverSideAdsLoaderState = serverSideAdsLoader?.release()
            }
            serverSideAdsLoader = null
            player!!.release()
            player = null
            playerView!!.setPlayer(null)
            mediaItems = emptyList()
        }
        if (clientSideAdsLoader != null) {
            clientSideAdsLoader?.setPlayer(null)
        } else {
            if (playerView?.adViewGroup != null) {
                playerView!!.adViewGroup!!.removeAllViews()
            }
        }
    }

    /**
     * Portrait uses a full-width box playerHeight tall with fullscreen status flags; landscape
     * fills the screen and hides the system UI through the activity.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun setControllerLayout() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exoPlayerActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight)
            playerContainer!!.layoutParams = params
            playerView!!.setPortraitMode(true)
            playerView!!.setControllerViewForPortrait()
        } else {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            playerContainer!!.layoutParams = params
            playerView!!.setPortraitMode(false)
            playerView!!.setControllerViewForLandscape()
            exoPlayerActivity.hideSystemUi()
        }
    }

    /**
     * Reads the live player first so the bundle holds the current position;
     * trackSelectionParameters must already be set, which readIntentExtras does.
     */
    fun saveState(outState: Bundle) {
        updateTrackSelectionParams()
        updatePlaybackState()
        outState.putBundle("track_selection_parameters", trackSelectionParameters!!.toBundle())
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("item_index", resumeWindowIndex)
        outState.putLong("position", resumePosition)
        val adsLoaderState = serverSideAdsLoaderState
        if (adsLoaderState != null) {
            outState.putBundle("server_side_ads_loader_state", adsLoaderState.toBundle())
        }
    }

    /**
     * When no entries exist and no quality was chosen, entries are built from track bitrates. The
     * entry matching the playing bitrate is checked; for example, with [800000, 1500000, 3000000]
     * and a current bitrate of 1500000, index 1, "Medium", becomes selectedQuality. options is the
     * same list loadQualityOptions appends to.
     */
    fun hasQualityOptions(): Boolean {
        val options = qualityOptions
        var hasOptions = false
        if (options != null) {
            if (options.isEmpty() && selectedQuality.length == 0 && player != null) {
                loadQualityOptions()
                val videoFormat = player?.videoFormat
                val currentBitrate = videoFormat?.bitrate
                val index = qualityHeights.indexOf(currentBitrate)
                if (index >= 0 && options.size >= index) {
                    val label = options[index].getLabel()
                    selectedQuality = label
                    options[index].setChecked(true)
                }
            }
            if (options.size > 0) {
                hasOptions = true
            }
        }
        return hasOptions
    }

    fun setLastSyncTime(time: Long) {
        lastSyncTime = time
    }

    fun onPlaybackEnded() {
    }

    /**
     * Skipped when the fragment is detached or the activity is finishing, since showing a sheet
     * then would fail.
     */
    override fun showQualityDialog() {
        if (!isAdded || requireActivity().isFinishing) {
            return
        }
        try {
            val bottomSheet = QualityBottomSheet()
            val args = Bundle()
            args.putString("QUALITY", selectedQuality)
            args.putSerializable("QUALITY_URLS", qualityOptions)
            bottomSheet.arguments = args
            bottomSheet.setListener(this)
            bottomSheet.show(childFragmentManager, bottomSheet.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showToastRes(resId: Int) {
        showToast(getString(resId))
    }

    // Moves the user watermark to a random position and hides it again after the display duration.
    fun showWatermark() {
        // x is random in [0, width/2). In portrait, y is in [0, 160); in landscape it is height/2
        // - 200 plus [0, 350), so a 1080 px height gives 340 to 689. A negative y, only possible
        // when the height is under 400, becomes 10.
        val random = Random()
        val metrics = resources.displayMetrics
        val xPosition = random.nextInt(metrics.widthPixels / 2)
        val yPosition = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            random.nextInt(160)
        } else {
            (metrics.heightPixels / 2) - 200 + random.nextInt(350)
        }
        val safeY = if (yPosition < 0) 10 else yPosition
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(xPosition, safeY, 0, 0)
        titleView!!.layoutParams = params
        titleView!!.visibility = View.VISIBLE
        // The hide is posted for one display duration, shorter than the timer period, so each
        // appearance is followed by a hide.
        Handler().postDelayed({ hideWatermark() }, watermarkDuration.toLong())
    }

    /**
     * Skipped for samples, for "fromReader" items and while already active. Standalone non-live
     * videos first open a server session. The watch timer first fires after 60 s and then every 60
     * s. The watermark is static or moving, depending on config.
     */
    fun startTracking() {
        if (!isSample && !isWatchTimerActive && !itemType.equals("fromReader", ignoreCase = true)) {
            if (!isCourseItem && !isLiveSession) {
                sendVideoSession()
            }
            isWatchTimerActive = true
            watchTimer = Timer()
            lastSyncTime = System.currentTimeMillis()
            createWatchTimerTask()
            watchTimer!!.schedule(watchTimerTask, 60_000L, 60_000L)
            if (isStaticWatermark) {
                showWaterMarkStatic()
            } else if (allowWatermark) {
                watermarkTimer = Timer()
                calculateWatermark()
                // The first watermark appears after the interval plus one display duration, then
                // repeats as often. With the defaults of 10 and 10, that means it first shows at
                // 20 s and then every 20 s.
                watermarkTimer!!.schedule(watermarkTimerTask, watermarkInitialDelay.toLong(), watermarkInitialDelay.toLong())
            }
        }
    }

    /**
     * Applies only to streamed items. A new caption needs a rebuilt player, because the subtitle
     * URI is read from the intent in initializePlayer, so the position is saved and sought again
     * after the rebuild.
     */
    override fun onCaptionSelected(caption: FiltersEntity, showCaptions: Boolean) {
        if (!isDownloaded && !isItemDownloaded) {
            if (player == null) {
                return
            }
            if (captionEntries == null) {
                return
            }
            val label = caption.getLabel()
            if (selectedCaptionLabel.equals(label, ignoreCase = true)) {
                return
            }
            selectedCaptionLabel = label
            subtitleUri = caption.getLanguageKey()
            val currentPosition = player!!.currentPosition
            releasePlayer()
            hasCaptions = showCaptions
            playerView!!.setCaptionsEnabled(hasCaptions)
            initializePlayer()
            player!!.seekTo(currentPosition)
        }
    }

    /**
     * The flag is always cleared, but timers are cancelled only in the cases where startTracking
     * creates them; cancelling a Timer also drops its scheduled task.
     */
    fun stopTracking() {
        isWatchTimerActive = false
        if (!isSample && !itemType.equals("fromReader", ignoreCase = true)) {
            if (watchTimer != null) {
                watchTimer!!.cancel()
                watchTimer = null
            }
            if (watermarkTimer != null) {
                watermarkTimer?.cancel()
                watermarkTimer = null
            }
        }
    }

    /**
     * Streamed items only. For URL-based qualities the player is rebuilt on the chosen URL at the
     * same position. For track-based qualities the constraints are first cleared, then Low forces
     * the lowest bitrate, Medium caps at the second-lowest and HD forces the highest. High forces
     * the highest when exactly three bitrates exist and otherwise caps at the third, so [800k,
     * 1.5M, 3M, 6M] caps High at 3M.
     */
    override fun onQualitySelected(item: FiltersEntity) {
        if (!isDownloaded && !isItemDownloaded) {
            val label = item.getLabel()
            if (selectedQuality.equals(label, ignoreCase = true)) {
                return
            }
            if (player == null) {
                return
            }
            selectedQuality = label!!
            if (hasVideoFileUrls) {
                val currentPosition = player!!.currentPosition
                releasePlayer()
                exoPlayerActivity.intent.data = Uri.parse(item.getLanguageKey())
                initializePlayer()
                player!!.seekTo(currentPosition)
                return
            }
            player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon().setForceLowestBitrate(false).setForceHighestSupportedBitrate(false).setMaxVideoBitrate(Int.MAX_VALUE).build()
            if (label.equals(getApplicationLevel().getLocalizedString(R.string.low, "low"), ignoreCase = true)) {
                player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon().setForceLowestBitrate(true).build()
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.high, "high"), ignoreCase = true)) {
                if (qualityHeights.size == 3) {
                    player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon().setForceHighestSupportedBitrate(true).build()
                } else {
                    player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon().setMaxVideoBitrate(qualityHeights[2]).build()
                }
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.medium, "medium"), ignoreCase = true)) {
                player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon().setMaxVideoBitrate(qualityHeights[1]).build()
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.hd, "hd"), ignoreCase = true)) {
                player!!.trackSelectionParameters = player!!.trackSelectionParameters.buildUpon().setForceHighestSupportedBitrate(true).build()
            }
        }
    }

    /**
     * In picture-in-picture mode the controller is hidden so it does not cover the small window.
     */
    fun resumeFromPip() {
        if (exoPlayerActivity.isInPictureInPictureMode) {
            playerView?.hideController()
        }
    }

    /**
     * Pitch stays 1.0. isSpeedChanged makes onResume re-apply the speed to a rebuilt player.
     */
    override fun onSpeedSelected(speed: Float) {
        if (player == null) {
            return
        }
        playbackSpeed = speed
        val playbackParameters = PlaybackParameters(speed, 1.0f)
        player!!.playbackParameters = playbackParameters
        isSpeedChanged = true
    }

    /**
     * Marks that there is no saved position; initializePlayer then skips the seek and lets
     * setMediaItems reset to the default position.
     */
    fun resetPlaybackPosition() {
        autoPlay = true
        resumeWindowIndex = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    /**
     * Only the two view actions are accepted. Each item is checked in turn for cleartext
     * permission, storage permission below API 33 and DRM support; the first failure returns an
     * empty list, and most failures also finish the activity. A pending permission request returns
     * empty without finishing.
     */
    fun buildMediaItems(intent: Intent): List<MediaItem>? {
        val action = intent.action
        if ("com.google.android.exoplayer.demo.action.VIEW_LIST" != action &&
            "com.google.android.exoplayer.demo.action.VIEW" != action
        ) {
            showToast(getString(R.string.unexpected_intent_action, action))
            exoPlayerActivity.finish()
            return emptyList()
        }
        val downloadTracker = DemoUtil.getDownloadTracker(attachedContext)
        val mediaItems = createMediaItems(intent, downloadTracker)
        for (index in mediaItems.indices) {
            val mediaItem = mediaItems[index]
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToastRes(R.string.error_cleartext_not_permitted)
                exoPlayerActivity.finish()
                return emptyList()
            }
            if (Build.VERSION.SDK_INT < 33 && Util.maybeRequestReadExternalStoragePermission(exoPlayerActivity, mediaItem)) {
                return emptyList()
            }
            val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
            if (drmConfiguration != null) {
                if (Util.SDK_INT < 18) {
                    showToastRes(R.string.error_drm_unsupported_before_api_18)
                    exoPlayerActivity.finish()
                    return emptyList()
                }
                if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.scheme)) {
                    showToastRes(R.string.error_drm_unsupported_scheme)
                    exoPlayerActivity.finish()
                    return emptyList()
                }
            }
        }
        return mediaItems
    }

    override fun onOrientationChanged() {
        setControllerLayout()
    }

    // Replaces items that were downloaded with the locally stored request data.
    fun createMediaItems(intent: Intent, downloadTracker: DownloadTracker): List<MediaItem> {
        val mediaItems = ArrayList<MediaItem>()
        for (item in IntentUtil.createMediaItemsFromIntent(intent)) {
            // The lookup is by the item's URI, so every item needs a local configuration.
            // Downloaded items are rebuilt with the stored id, URI, cache key, MIME type and
            // stream keys, and the saved DRM key set.
            val downloadRequest = downloadTracker.getDownloadRequest(item.localConfiguration!!.uri)
            if (downloadRequest != null) {
                val builder = item.buildUpon()
                builder.setMediaId(downloadRequest.id)
                    .setUri(downloadRequest.uri)
                    .setCustomCacheKey(downloadRequest.customCacheKey)
                    .setMimeType(downloadRequest.mimeType)
                    .setStreamKeys(downloadRequest.streamKeys)
                val drmConfiguration = item.localConfiguration!!.drmConfiguration
                if (drmConfiguration != null) {
                    builder.setDrmConfiguration(drmConfiguration.buildUpon().setKeySetId(downloadRequest.keySetId).build())
                }
                mediaItems.add(builder.build())
                continue
            }
            mediaItems.add(item)
        }
        return mediaItems
    }

    override fun onControlsHidden() {
    }

    /**
     * Elapsed seconds are the time since lastSyncTime; a sync 45 s after the last one sends 45.
     * The position is read on the calling thread, because the player must be read there, and the
     * save runs on the AsyncTask pool.
     */
    fun syncWatchProgress() {
        if (isWatchTimerActive && !isSample && !isNavigatingAway && player != null) {
            if (!courseId.isNullOrEmpty()) {
                val positionSeconds = player!!.currentPosition / 1000
                elapsedSeconds = ((System.currentTimeMillis() - lastSyncTime) / 1000).toInt()
                object : AsyncTask<Void?, Void?, Void?>() {
                    override fun doInBackground(vararg params: Void?): Void? {
                        saveProgress(positionSeconds)
                        return null
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null)
            }
        }
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onCaptionsRequested() {
        val captionsFragment = CaptionsBottomSheet()
        val args = Bundle()
        args.putString("CAPTION", selectedCaptionLabel)
        args.putSerializable("CAPTIONS", captionEntries)
        captionsFragment.arguments = args
        captionsFragment.setListener(this)
        captionsFragment.show(childFragmentManager, captionsFragment.tag)
    }

    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returns false when no player view exists, so the key event goes on to the activity.
        return playerView?.dispatchKeyEvent(event) ?: false
    }

    override fun next() {
        onNextClicked()
    }

    override fun onNoInternet() {
        Toast.makeText(attachedContext, getApplicationLevel().getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedContext = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    /**
     * The host must be a LargeScaleWebinarActivity. The binding and the activity reference are set
     * before readIntentExtras, which uses both.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWebinarPlayerBinding.inflate(inflater, container, false)
        exoPlayerActivity = activity as LargeScaleWebinarActivity
        readIntentExtras()
        return binding.root
    }

    /**
     * Stops the timers even if onStop did not, as for live sessions, whose tracking onStop leaves
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseAds()
        stopTracking()
    }

    override fun onDetach() {
        super.onDetach()
        attachedContext = null
    }

    override fun onError(message: String) {
        Toast.makeText(attachedContext, message, Toast.LENGTH_LONG).show()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Below API 24 the player is built here, and from API 24 in onStart. A cast found now stops
     * playback without tracking. For non-live course items the remaining budget is loaded and any
     * chosen speed re-applied before tracking starts.
     */
    override fun onResume() {
        super.onResume()
        if (isScreenCasting) {
            return
        }
        if (getApplicationLevel().isSecureScreenEnabled() && isScreenBeingCast()) {
            if (player != null) {
                player!!.stop()
            }
            return
        }
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer()
            playerView?.onResume()
        }
        if (!isLiveSession) {
            if (isCourseItem) {
                remainingWatchTime = getSessionUtility().getRemainingWatchTime(courseId)
                if (remainingWatchTime != null) {
                    isExpiryCheckNeeded = true
                }
                if (isSpeedChanged) {
                    onSpeedSelected(playbackSpeed)
                }
            }
            startTracking()
        }
    }

    override fun onStart() {
        super.onStart()
        if (isScreenCasting) {
            return
        }
        // From API 24 the player is created in onStart and released in onStop, so it survives
        // multi-window pauses.
        if (Util.SDK_INT > 23) {
            initializePlayer()
            playerView?.onResume()
        }
    }

    /**
     * Progress is synced first, while the player still exists to report its position. For course
     * items with a budget, an expired budget is stored and the course list is flagged to refresh
     * when it resumes.
     */
    override fun onStop() {
        super.onStop()
        syncWatchProgress()
        if (Util.SDK_INT <= 23) {
            playerView?.onPause()
            releasePlayer()
        }
        if (!isLiveSession) {
            if (isCourseItem && isExpiryCheckNeeded) {
                val remaining = remainingWatchTime
                if (remaining != null) {
                    isExpiryCheckNeeded = false
                    if (AppUtility.isWatchTimeExpired(attachedContext, courseId, remaining)) {
                        getSessionUtility()!!.setRemainingWatchTime(courseId, remainingWatchTime ?: 0, false)
                        CourseListFragment.refreshProgressOnResume = true
                    }
                }
            }
            stopTracking()
        }
        if (Util.SDK_INT > 23) {
            playerView?.onPause()
            releasePlayer()
        }
        // Drops keep-screen-on so the screen can sleep while the player is stopped.
        exoPlayerActivity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so saveProgress shares it with other fragments
        // of that activity.
        exoPlayerViewModel = ViewModelProvider(requireActivity()).get(PollViewModel::class.java)
        startLoading()
        if (getSessionUtility().getConfigValue("showStaticWaterMark").equals("true", ignoreCase = true)) {
            isStaticWatermark = true
        }
        showLiveOrGoLiveButton()
    }

    /**
     * For notification launches it behaves like back. Otherwise it asks the course screen for the
     * previous item, without enabling next, and closes this player.
     */
    override fun previous() {
        if (isStoppedByUser) {
            onBackPressed()
        } else {
            val currentItemId = if (liveClassItemId.isNullOrEmpty()) itemId else liveClassItemId!!
            broadcastCourseItem(currentItemId, "prev", false)
            stopTracking()
            releasePlayer()
            exoPlayerActivity.finish()
        }
    }

    /**
     * Callbacks for other items are ignored, with ids compared case-insensitively. For a match,
     * tracking stops and the activity finishes: notification launches may open the contents
     * screen, and others record completion and ask for the next item.
     */
    override fun onItemCompleted(resultId: String?, itemId: String) {
        val currentItemId = if (liveClassItemId.isNullOrEmpty()) this.itemId else liveClassItemId!!
        if (!itemId.equals(currentItemId, ignoreCase = true)) {
            return
        }
        isNavigatingAway = true
        stopTracking()
        if (isStoppedByUser) {
            if (AppUtility.shouldShowCourseToc(attachedContext)) {
                openCourseToc()
            }
        } else {
            releasePlayer()
            getSessionUtility()!!.markItemCompleted(courseId, currentItemId)
            broadcastCourseItem(currentItemId, "next", true)
        }
        exoPlayerActivity.finish()
    }

    /**
     * Unfinished items are completed online through CourseItemCompletionTask, whose result arrives
     * in onItemCompleted, and offline in the session store. Finished, sample or preview items
     * simply move on.
     */
    override fun onNextClicked() {
        val currentItemId = if (liveClassItemId.isNullOrEmpty()) itemId else liveClassItemId!!
        if (!isCompleted && !isSample && !AppUtility.isPreviewCourseType(courseType)) {
            val watchedSeconds = if (isWatchTimerActive) {
                (System.currentTimeMillis() - lastSyncTime) / 1000
            } else {
                0L
            }
            if (AppUtility.isNetworkAvailable(attachedContext)) {
                lastSyncTime = System.currentTimeMillis()
                if (completionTask != null) {
                    completionTask?.cancel(true)
                }
                completionTask = CourseItemCompletionTask(this, attachedContext, courseId, currentItemId, watchedSeconds)
                completionTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                // Offline, forced completion needs 86% watched: with a duration of 600, 400 saved
                // plus 50 now is 450, which is 75% and blocked; 520 is 86% and passes. Totals
                // above the duration skip the check.
                if (forceVideoCompletion && videoDuration > 0) {
                    val watched = getSessionUtility()!!.getCourseItemTotalTime(courseId, currentItemId) + watchedSeconds.toInt()
                    if (watched <= videoDuration && watched * 100 / videoDuration < 86) {
                        showToast(getString(R.string.fore_video_completion_message))
                        return
                    }
                }
                isNavigatingAway = true
                if (watchedSeconds > 0L && player != null) {
                    val position = player!!.currentPosition / 1000
                    getSessionUtility()!!.updateItemProgress(courseId, currentItemId, position, watchedSeconds.toInt())
                }
                stopTracking()
                releasePlayer()
                getSessionUtility()!!.markCourseItemCompleted(courseId, currentItemId, watchedSeconds.toInt(), true)
                broadcastCourseItem(currentItemId, "next", true)
                exoPlayerActivity.finish()
            }
        } else if (isStoppedByUser) {
            onBackPressed()
        } else {
            broadcastCourseItem(currentItemId, "next", false)
            stopTracking()
            releasePlayer()
            exoPlayerActivity.finish()
        }
    }

    /**
     * The sheet opens on the current speed and reports back through onSpeedSelected.
     */
    override fun showSpeedDialog() {
        val bottomSheetFragment = SpeedSheetFragment()
        bottomSheetFragment.setSpeedListener(this)
        bottomSheetFragment.setSpeed(playbackSpeed)
        bottomSheetFragment.show(childFragmentManager, bottomSheetFragment.tag)
    }

    companion object {
        /**
         * Sets an empty arguments bundle; the fragment reads its inputs from the activity intent.
         */
        fun createInstance(): WebinarPlayerFragment {
            val instance = WebinarPlayerFragment()
            instance.arguments = Bundle()
            return instance
        }
    }

    /**
     * Zooms the video surface from 0.5x to 2.5x with a pinch and shows the percentage while the
     * gesture lasts. Each event adds scaleFactor - 1, so 1.0 with a factor of 1.1 becomes 1.1 and
     * shows "110%". A value outside the range is clamped, but the view keeps its last scale for
     * that event.
     */
    class ScaleListener(private val fragment: WebinarPlayerFragment) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var scaleDelta = 0f
        private var scale = 1.0f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            Log.d("TAG", "onScale: ")
            scaleDelta = detector.scaleFactor - 1
            scale += scaleDelta
            if (scale < 0.5) {
                scale = 0.5f
                return true
            }
            if (scale > 2.5) {
                scale = 2.5f
                return true
            }
            Log.d("onScale", "onScale: $scale : ${detector.scaleFactor}")
            fragment.binding.playerView.videoSurfaceView?.scaleX = scale
            fragment.binding.playerView.videoSurfaceView?.scaleY = scale
            fragment.binding.txtZoom.text = "${(scale * 100).toInt()}%"
            return true
        }

        /**
         * Shows the zoom label and hides the controls for the length of the gesture; onScaleEnd
         * reverses both.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            Log.d("TAG", "onScaleBegin: ")
            fragment.binding.txtZoom.visibility = View.VISIBLE
            fragment.playerView?.hideController()
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            fragment.binding.txtZoom.visibility = View.GONE
            fragment.playerView?.showController()
        }
    }

    /**
     * Gives decoder-specific messages when a decoder failed to initialize: no decoder, no secure
     * decoder, a failed query, or a failed instantiation. All other errors get the generic player
     * message.
     */
    inner class PlayerErrorMessageProvider : ErrorMessageProvider<PlaybackException> {
        override fun getErrorMessage(e: PlaybackException): Pair<Int, String> {
            var errorString = getString(R.string.hls_player_error_generic)
            val cause = e.cause
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                val codecInfo = cause.codecInfo
                if (codecInfo == null) {
                    errorString = if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                        getString(R.string.error_querying_decoders)
                    } else if (cause.secureDecoderRequired) {
                        getString(R.string.error_no_secure_decoder, cause.mimeType)
                    } else {
                        getString(R.string.error_no_decoder, cause.mimeType)
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder, codecInfo.name)
                }
            }
            return Pair.create(0, errorString)
        }
    }

    /**
     * Ties watch tracking to actual playback: tracking starts when playback starts and stops when
     * it stops.
     */
    inner class PlayerEventListener : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                startTracking()
            } else {
                stopTracking()
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) {
                onPlaybackEnded()
                playerView?.hideController()
            }
            // For non-live media, a player that becomes ready without autoplay saves progress and
            // stops tracking.
            if (state == Player.STATE_READY && !isLiveSession) {
                if (autoPlay) {
                    startTracking()
                } else {
                    syncWatchProgress()
                    stopTracking()
                }
            }
            if (state == Player.STATE_ENDED && isWatchTimerActive && !isLiveSession) {
                syncWatchProgress()
                stopTracking()
            }
            resumeFromPip()
        }

        override fun onPlayerError(error: PlaybackException) {
            // Falling behind a live window is recovered by jumping to the live edge and preparing
            // again.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                if (player != null) {
                    player?.seekToDefaultPosition()
                    player?.prepare()
                }
            } else {
                resumeFromPip()
                onPlaybackEnded()
            }
        }

        override fun onTracksChanged(tracks: Tracks) {
            val tracksInfo = TracksInfo.of(tracks)
            resumeFromPip()
            if (tracksInfo === this@WebinarPlayerFragment.tracksInfo) {
                return
            }
            // Warns once per new track set when video or audio tracks exist but none can be played
            // on this device.
            if (!tracksInfo.isTypeSupportedOrEmpty(C.TRACK_TYPE_VIDEO, true)) {
                showToastRes(R.string.error_unsupported_video)
            }
            if (!tracksInfo.isTypeSupportedOrEmpty(C.TRACK_TYPE_AUDIO, true)) {
                showToastRes(R.string.error_unsupported_audio)
            }
            this@WebinarPlayerFragment.tracksInfo = tracksInfo
        }
    }
}
