/*
 * Plays course videos and standalone videos in an ExoPlayer inside ExoPlayerActivity, and tracks
 * how long the user watches. When the view is created, readIntentExtras copies the launch intent
 * into fields and configures the player view. The player itself is built later by isCourseItemFlag
 * from onStart or onResume, and onStop and releasePlayer tear it down again. While playback runs,
 * resumeTracking starts a 60-second timer that saves progress, either through the shared
 * VideoProgressViewModel or the session utility for course items, or by posting session updates
 * for other videos, plus an optional moving watermark. Quality, caption and speed sheets, and the
 * next and previous controls, call back into this fragment, which rebuilds the player or
 * broadcasts OPEN_COURSE_ITEM and finishes the activity.
 */
package com.galridex.reader.fragments

import com.google.android.exoplayer2.audio.AudioAttributes
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.lifecycle.ViewModelProvider
import app.drawer.BaseReaderFragment
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import callback.ActivityCallbacks
import com.google.android.exoplayer2.upstream.DataSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.galridex.reader.R
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.customviews.GraphyStyledPlayerControlView
import com.galridex.reader.customviews.GraphyStyledPlayerView
import com.galridex.reader.entities.FiltersEntity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.utility.AppConfig
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.CourseDecryptManager
import com.galridex.reader.utility.CourseItemCompletionTask
import com.galridex.reader.utility.ServerUrls
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.util.ErrorMessageProvider
import chat.ui.DiagonalTextBackground
import app.ui.binding.ExoPlayerTopSectionBinding
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import exoplayer.DemoUtil
import exoplayer.DownloadTracker
import exoplayer.IntentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network4.ApiClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.viewmodel.VideoProgressViewModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import kotlin.math.max

/**
 * Implements the listener interfaces of the control view and of the caption, speed, next/prev and
 * quality sheets, so each sheet passes this fragment to setListener and its choice comes back as a
 * direct call on the same player state.
 */
class ExoPlayerFragment : BaseReaderFragment(),
    GraphyStyledPlayerControlView.PlayerEventsListener,
    CaptionsBottomSheet.CaptionListener, SpeedSheetFragment.SpeedSelectionListener,
    NextPrevBottomSheetFragment.NextPrevListener,
    ActivityCallbacks, QualityBottomSheet.QualityListener
{

    // Inflated in onCreateView before readIntentExtras runs, because readIntentExtras reads
    // playerView, playerContainer and txtWatermark from it.
    lateinit var binding: ExoPlayerTopSectionBinding
    // Cast from the host activity in onCreateView, so hosting this fragment in any other activity
    // type throws ClassCastException there.
    lateinit var exoPlayerActivity: ExoPlayerActivity
    var playerView: GraphyStyledPlayerView? = null
        private set
    // Null from releasePlayer until the next isCourseItemFlag call builds a new player, so most
    // handlers below return early or use safe calls when it is null.
    var player: ExoPlayer? = null
        private set
    private var trackSelector: DefaultTrackSelector? = null
    // Taken from the player on each release or saveState and applied to the next player, so
    // quality caps survive a rebuild; isCourseItemFlag dereferences it with !!, so it must be set
    // before any player is built.
    private var trackSelectionParams: DefaultTrackSelector.Parameters? = null

    /**
     * The ads loader that is used to load server side inserted ads.
     */
    private var serverSideAdsLoader: ImaServerSideAdInsertionMediaSource.AdsLoader? = null
    // Obtained from the activity's ViewModelProvider, so the activity and this fragment share one
    // instance and its LiveData.
    private lateinit var exoPlayerViewModel: VideoProgressViewModel
    /**
     * Stores the most-recent ads loader state that can be serialized to restore it at a later point.
     */
    private var adsLoaderState: ImaServerSideAdInsertionMediaSource.AdsLoader.State? = null
    private var adsLoader: AdsLoader? = null
    private var dataSourceFactory: DataSource.Factory? = null


    // Shows watermarkView at a random spot each time watermarkTimer fires; it is recreated on each
    // resumeTracking and cancelled with the timer in stopTracking.
    private var watermarkTask: TimerTask? = null
    private var context: Context? = null
    // Height of the player container in portrait, set in readIntentExtras to a 16:9 share of the
    // screen width with a floor of 200 pixels.
    private var videoHeightPx = 200
    // Both values are milliseconds computed in readIntentExtras from settings that are stored in
    // seconds.
    private var watermarkDurationMs = 0
    private var watermarkIntervalMs = 0
    // Media items handed to the player by isCourseItemFlag; releasePlayer resets it to an empty
    // list.
    private var trackFilters: List<MediaItem>? = null
    var isCourseItem = false
        private set
    private var playWhenReady = true
    // Item index to seek to when a player is built; C.INDEX_UNSET means no saved start position.
    private var currentItemIndex = 0
    // True while a stored remaining-watch-time budget is being counted down for this course;
    // onResume sets it and checkCourseExpired or onStop clear it.
    private var isCourseBound = false
    private var watermarkView: TextView? = null
    // Start position in milliseconds for the next player; saveTrackState refreshes it from the
    // player, and resetPlaybackState sets it to C.TIME_UNSET.
    private var positionMs: Long = 0

    private var playerContainer: FrameLayout? = null

    // Seconds of watching sent with the next progress save; the session timer sets it to 60 and
    // saveProgressOnPause sets it to the time since lastResumeMillis.
    private var elapsedSeconds = 0

    private var hasVideoFiles = false

    // Remaining watch time for the course in seconds, read from the session utility; null means no
    // budget is stored, and isCourseBound then stays false.
    private var remainingWatchSeconds: Int? = null
    var itemId: String = ""
        private set
    var itemType: String? = null
        private set
    var itemTitle: String? = null
        private set
    private var courseId: String = ""
    private var itemIndexParam: String? = null

    private var watermarkTimer: Timer? = null
    private var sessionTimer: Timer? = null
    private var sessionTimerTask: TimerTask? = null
    private var captions: ArrayList<FiltersEntity>? = null
    private var captionUrl = ""
    private var selectedCaptionLabel: String? = null
    private var saveTimeTask: CourseItemCompletionTask? = null
    private var isItemDownloaded = false
    private var allowDiscussion = true
    private var isItemFinished = false
    private var isCompleted = false
    private var forceCompletion = false
    private var isSample = false
    private var allowWatermark = true
    private var fromNotification = false
    private var videoDurationSeconds = 0
    // Shared request map for the standalone video session update; the same three keys are
    // overwritten on each timer tick.
    val extras = HashMap<String, String>()
    private var showStaticWatermark = false
    private var hasError = false
    private var isAudio = false
    private var isItemDownloadable = false
    private var courseType: String? = null
    private var isScreenCasting = false
    private var hasCaptions = false
    var isLiveSession = false
        private set
    private var qualityOptions: ArrayList<FiltersEntity>? = null
    private var selectedQualityLabel = ""
    private var liveClassItemId: String? = null
    private var tracksInfo: TracksInfo? = null
    private var isDownloaded = false
    // Guards resumeTracking so repeated play or resume events do not start a second set of timers;
    // saveProgressOnPause only saves while it is true.
    private var isTracking = false
    private var isSpeedChanged = false

    private var isHls = false
    private var qualityOptionsBuilt = false

    // Start of the current tracking window in wall-clock milliseconds, used to work out elapsed
    // seconds when progress is saved or an item is completed.
    var lastResumeMillis: Long = System.currentTimeMillis()
    var scaleDetector: ScaleGestureDetector? = null
        private set

    private var playbackSpeed = 1f

    // Maps an index into the ascending qualityHeights list to a localized label, so index 0 is the
    // lowest height and index 3 is hd; any other index gives null.
    private fun qualityLabel(i1: Int): String? {
        return when (i1) {
            0 -> getApplicationLevel().getLocalizedString(R.string.low, "low")
            1 -> getApplicationLevel().getLocalizedString(R.string.medium, "medium")
            2 -> getApplicationLevel().getLocalizedString(R.string.high, "high")
            3 -> getApplicationLevel().getLocalizedString(R.string.hd, "hd")
            else -> null
        }
    }


    // Video heights of the current stream, filled once by buildQualityOptions and sorted
    // ascending, so index i lines up with the i-th quality option and with the label
    // qualityLabel(i) gave it.
    private val qualityHeights = ArrayList<Int>()

    companion object {
        // Gives the fragment an empty arguments bundle; everything it plays is read from the
        // activity intent instead.
        @JvmStatic
        fun newInstance(): ExoPlayerFragment {
            val fragment = ExoPlayerFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /** Listens for playback state, error and track changes of the player.  */
    inner class PlayerEventListener : Player.Listener {

        /**
         * Playback start and stop drive the tracking timers, so watch time and the watermark run
         * only while the player is actually playing.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                resumeTracking()
            } else {
                stopTracking()
            }
        }

        /**
         * Reacts to state changes: at the end of media the controller is hidden, and for non-live
         * items READY either resumes tracking or saves progress and stops, based on the fragment's
         * own playWhenReady field, which saveTrackState copies from the player on release.
         */
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                onPlaybackInterrupted()
                playerView?.hideController()
            }
            if (playbackState == Player.STATE_READY && !isLiveSession) {
                if (playWhenReady) {
                    resumeTracking()
                } else {
                    saveProgressOnPause()
                    stopTracking()
                }
            }
            // A second save at the end of media, only while tracking is still on, so the final
            // position is stored before the timers stop.
            if (playbackState == Player.STATE_ENDED && isTracking && !isLiveSession) {
                saveProgressOnPause()
                stopTracking()
            }
            // Runs for every state change so the controller stays hidden while the activity is in
            // picture-in-picture.
            updatePictureInPictureUi()
        }

        /**
         * Falling behind the live window is recovered in place by jumping to the default position
         * and preparing again; every other error is left for the player view, which shows text
         * from PlaybackErrorMessageProvider.
         */
        override fun onPlayerError(error: PlaybackException) {
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // Re-initialize player at the live edge.
                if (player != null) {
                    player?.seekToDefaultPosition()
                    player?.prepare()
                }
            } else {
                updatePictureInPictureUi()
                onPlaybackInterrupted()
            }
        }

        /**
         * Warns once per new track set when the video or audio tracks cannot be played, and caches
         * the result in the fragment's tracksInfo field, which isCourseItemFlag resets to
         * TracksInfo.EMPTY for each new player.
         */
        override fun onTracksChanged(tracks: Tracks) {
            val tracksInfo = TracksInfo.of(tracks)
            updatePictureInPictureUi()
            // An identical TracksInfo instance means these tracks were already checked, so the
            // toasts are not repeated.
            if (tracksInfo === this@ExoPlayerFragment.tracksInfo) {
                return
            }
            if (!tracksInfo.isTypeSupportedOrEmpty(C.TRACK_TYPE_VIDEO, true)) {
                showStringToast(R.string.error_unsupported_video)
            }
            if (!tracksInfo.isTypeSupportedOrEmpty(C.TRACK_TYPE_AUDIO, true)) {
                showStringToast(R.string.error_unsupported_audio)
            }
            this@ExoPlayerFragment.tracksInfo = tracksInfo
        }
    }

    // Pinch-zoom handler that scales the video surface and shows the zoom percentage in txtZoom
    // while the gesture lasts.
    class ZoomGestureListener(private val fragment: ExoPlayerFragment) :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {

        private var scaleDelta = 0f
        private var scale = 1.0f

        /**
         * Adds each frame's scale change to a running total; for example scale 1.0 with a
         * scaleFactor of 1.1 becomes 1.1 and txtZoom shows 110%.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            Log.d("TAG", "onScale: ")
            scaleDelta = detector.scaleFactor - 1
            scale += scaleDelta
            // Zoom is kept between 50% and 250%
            if (scale < 0.5) {
                scale = 0.5f
                return true
            }
            if (scale > 2.5) {
                scale = 2.5f
                return true
            }
            Log.d("onScale", "onScale: " + scale + " : " + detector.scaleFactor)
            fragment.binding.playerView.videoSurfaceView?.scaleX = scale
            fragment.binding.playerView.videoSurfaceView?.scaleY = scale
            fragment.binding.txtZoom.text = "${(scale * 100).toInt()}%"
            return true
        }

        /**
         * Hides the controller during the pinch so the zoom label is not covered; onScaleEnd shows
         * the controller again.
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

    @SuppressLint("UseRequireInsteadOfGet", "PrivateResource")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding has to exist before readIntentExtras, which reads its views.
        binding = ExoPlayerTopSectionBinding.inflate(inflater, container, false)
        exoPlayerActivity = activity as ExoPlayerActivity
        // All intent state is read here, before onStart or onResume build the player from it.
        readIntentExtras()
        return binding.rootContainer
    }

    // Keeps the activity as the context for dialogs, toasts and player building; onDetach clears
    // it, and the context?.let calls below then do nothing.
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        context = activity
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        // Scoped to the activity so the progress LiveData outlives a rebuild of this fragment's
        // view.
        exoPlayerViewModel = ViewModelProvider(activity).get(VideoProgressViewModel::class.java)
        observeViewModel()
        // A true config value switches tracking to the full-screen diagonal watermark in
        // setupPlayerCompose instead of the moving timed one.
        if (getSessionUtility().getConfigValue("showStaticWaterMark").equals("true", ignoreCase = true))
            showStaticWatermark = true
    }

    private fun observeViewModel() {
        // Both observers use the fragment as lifecycle owner, so updates arrive only while the
        // fragment is at least started.
        exoPlayerViewModel.totalDuration.observe(this) { aDouble ->
            onPositionChanged(aDouble)
        }

        exoPlayerViewModel.timeUpdate.observe(this) { integer ->
            onWatchedSecondsChanged(integer)
        }
    }

    // Pauses playback, stops tracking and shows rootLayout once the observed value reaches the
    // view model's currentTime and that currentTime is positive; for example 120.0 against a
    // currentTime of 120 pauses, while a currentTime of 0 never does.
    private fun onPositionChanged(d2: Double?) {
        val value = d2!!
        if (value >= exoPlayerViewModel.currentTime.value!!.toDouble() &&
            exoPlayerViewModel.currentTime.value!!.toDouble() > 0.0
        ) {
            player?.pause()
            stopTracking()
            binding.rootLayout.visibility = View.VISIBLE
        }
    }


    // For a course with a watch budget, a value from the server replaces the remaining seconds, is
    // stored with the session utility and checked for expiry on the UI thread; a null value
    // instead subtracts elapsedSeconds only in memory, for example 600 minus 60 gives 540.
    private fun onWatchedSecondsChanged(value: Int?) {
        if (isCourseBound) {
            if (value != null) {
                remainingWatchSeconds = value
                getSessionUtility().setRemainingWatchTime(courseId, remainingWatchSeconds ?: 0, false)
                exoPlayerActivity.runOnUiThread { checkCourseExpired() }
            } else {
                remainingWatchSeconds = (remainingWatchSeconds ?: 0) - elapsedSeconds
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    // Builds the player here on API 23 and below, or on newer versions when onStart did not manage
    // to build one, matching where onStop releases it.
    override fun onResume() {
        super.onResume()
        // Once a cast display was found, isScreenCasting is never cleared in this class, so
        // playback stays blocked until the error dialog finishes the activity.
        if (isScreenCasting) return

        // Re-checks casting on every resume when the screen is marked secure, and stops the player
        // if a cast display has appeared.
        if (getApplicationLevel().isScreenSecure() && checkScreenCast()) {
            player?.stop()
            return
        }

        if (Util.SDK_INT <= 23 || player == null) {
            isCourseItemFlag()
            playerView?.onResume()
        }

        if (isLiveSession.not()) {
            if (isCourseItem) {
                // The budget is reloaded on each resume because onStop may have written a newer
                // value for this course.
                remainingWatchSeconds = getSessionUtility().getRemainingWatchTime(courseId)
                if (remainingWatchSeconds != null) isCourseBound = true

                // A rebuilt player starts at normal speed, so the speed chosen earlier is applied
                // again.
                if (isSpeedChanged) {
                    onSpeedSelected(playbackSpeed)
                }
            }
            // Starts tracking even before the player reports that it is playing; the isTracking
            // guard prevents a duplicate start when onIsPlayingChanged follows.
            resumeTracking()
        }

    }

    // On API 24 and above the player is built in onStart, which keeps video visible in
    // multi-window mode while the activity is paused.
    override fun onStart() {
        super.onStart()

        if (isScreenCasting) return

        if (Util.SDK_INT > 23) {
            isCourseItemFlag()
            playerView?.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves first, while the player and isTracking are still in place; after stopTracking or
        // releasePlayer there would be nothing left to save.
        saveProgressOnPause()
        val sdkInt = Util.SDK_INT
        if (sdkInt <= 23) {
            playerView?.onPause()
            releasePlayer()
        }

        if (isLiveSession.not()) {
            // When the stored budget has run out it is written back and the course list is asked
            // to refresh its progress on resume.
            if (isCourseItem && isCourseBound) {
                val remaining = remainingWatchSeconds
                if (remaining != null) {
                    isCourseBound = false
                    if (AppUtility.isWatchTimeExpired(context, courseId, remaining)) {
                        getSessionUtility()!!.setRemainingWatchTime(courseId, remainingWatchSeconds ?: 0, false)
                        CourseListFragment.refreshProgressOnResume = true
                    }
                }
            }
            stopTracking()
        }
        if (sdkInt > 23) {
            playerView?.onPause()
            releasePlayer()
        }
        // Lets the screen turn off again once the player has stopped.
        exoPlayerActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // Releases the client-side ads loader, which releasePlayer only detaches, and stops any timer
    // left running.
    override fun onDestroy() {
        super.onDestroy()
        releaseAdsLoader()
        stopTracking()
    }

    override fun onDetach() {
        super.onDetach()
        context = null
    }

    // Copies the launch intent into fields, then sets up the player view, orientation, watermark
    // text, buttons and saved state, in that order; returning early leaves the later view setup
    // undone.
    private fun readIntentExtras() {
        watermarkDurationMs = getSessionUtility().getIntSetting("videoWatermarkDuration", 10) * 1000
        // The first watermark appears after one full cycle of display time and pause
        watermarkIntervalMs =
            watermarkDurationMs + getSessionUtility().getIntSetting("videoWatermarkTimeInterval", 10) * 1000
        val intent = exoPlayerActivity.intent
        if (intent.hasExtra("HLS")) {
            isHls = true
        }
        val isLink: Boolean
        qualityOptions = ArrayList()
        // A COURSE_ID extra is what marks a course item; without it the else branch below sets up
        // a standalone video.
        if (intent.hasExtra("COURSE_ID")) {
            isCourseItem = true
            isLiveSession = intent.getBooleanExtra("is_live_session", false)

            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            itemIndexParam = intent.getStringExtra("INDEX")
            courseId = intent.getStringExtra("COURSE_ID") ?: ""
            courseType = intent.getStringExtra("COURSE_TYPE")
            itemTitle = intent.getStringExtra("ITEM_TITLE")
            if (intent.hasExtra("WATCHED_VIDEO_DURATION")) {
                // The extra is in seconds, so 95 becomes a start position of 95000 ms.
                positionMs = intent.getLongExtra("WATCHED_VIDEO_DURATION", 0) * 1000
            }
            isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false)

            if (intent.hasExtra("LIVE_CLASS_ITEM_ID")) {
                liveClassItemId = intent.getStringExtra("LIVE_CLASS_ITEM_ID")
            }

            isLink = if (intent.hasExtra("IS_LINK")) intent.getBooleanExtra("IS_LINK", false) else false
            // An error message replaces playback: hasError makes isCourseItemFlag return false
            // every time, and the return here skips all view setup, so the dialog's OK only
            // navigates back.
            if (intent.hasExtra("ERROR_MESSAGE")) {
                hasError = true
                val dialogContext = context
                if (dialogContext != null) {
                    AlertDialog.Builder(dialogContext)
                        .setMessage(intent.getStringExtra("ERROR_MESSAGE"))
                        .setCancelable(true)
                        .setPositiveButton(
                            getString(R.string.ok)
                        ) { di, i1 -> onErrorDialogOk(this, di, i1) }.show()
                }
                return
            }

            // Builds the caption list with a turn-off entry first; its empty languageKey, once
            // chosen, empties captionUrl, which isCourseItemFlag treats as no subtitles.
            if (intent.hasExtra("CAPTIONS")) {
                captions = ArrayList()
                try {
                    val jsonArray = JSONArray(intent.getStringExtra("CAPTIONS"))
                    if (jsonArray.length() > 0) {
                        hasCaptions = true
                        val captionEntity = FiltersEntity()
                        captionEntity.languageKey = ""
                        captionEntity.label =
                            getApplicationLevel().getLocalizedString(R.string.turn_off_captions, "turn_off_captions")
                        captionEntity.setChecked(false)
                        captions?.add(captionEntity)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val filtersEntity = FiltersEntity()
                            val label = jsonObject.getString("label")
                            // The caption URL is built from the BASE_URL server value, the item id
                            // and the file path of the caption entry.
                            val url: String =
                                ServerUrls.getValue("BASE_URL") + "publicapis/videos/" +
                                    itemId +
                                    "/caption/get/" +
                                    jsonObject.getJSONObject("file").getString("path")

                            filtersEntity.languageKey = url
                            filtersEntity.label = label
                            filtersEntity.setChecked(jsonObject.optBoolean("default"))
                            // The entry marked default becomes the starting caption, so subtitles
                            // load with the first player build without the user opening the sheet.
                            if (jsonObject.optBoolean("default")) {
                                captionUrl = url
                                selectedCaptionLabel = label
                            }
                            captions?.add(filtersEntity)
                        }
                    }
                } catch (e: JSONException) {
                    // Malformed caption JSON leaves the list with whatever was added before the
                    // failure.
                    e.printStackTrace()
                }
            }

            // VIDEO_FILES maps a quality label to a direct URL; with these options a quality
            // change swaps the URL and rebuilds the player rather than capping an adaptive stream.
            if (intent.hasExtra("VIDEO_FILES")) {
                val quality = intent.getStringExtra("KEY") ?: ""
                hasVideoFiles = true
                try {
                    val qualityObject = JSONObject(intent.getStringExtra("VIDEO_FILES"))
                    val keys = qualityObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        try {
                            val url = qualityObject.getString(key)
                            // Empty values and the literal text null are skipped, so those
                            // qualities never appear in the sheet.
                            if (url.isEmpty() || url.equals("null", ignoreCase = true)) continue
                            val f = FiltersEntity()
                            f.label = key
                            f.languageKey = url
                            // The entry whose label matches the KEY extra starts out checked.
                            f.setChecked(key == quality)
                            qualityOptions?.add(f)
                        } catch (e: JSONException) {
                            // an unreadable entry is skipped
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }


            // When opened from a notification and no CourseDecryptManager exists yet, one is
            // created for this course under the download path, then the user id, then the course
            // id.
            if (intent.hasExtra("FROM_NOTIFICATION") && CourseDecryptManager.instance == null) {
                val basePath =
                    getSessionUtility().getDownloadPath("") + File.separator +
                            getApplicationLevel().getUserId() + File.separator + courseId
                CourseDecryptManager.getInstance(courseId, basePath)
                fromNotification = true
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
            // These flags default to values that let the item play normally when the extras are
            // absent.
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false)
            forceCompletion = intent.getBooleanExtra("FORCE_VIDEO_COMPLETION", false)
            isSample = intent.getBooleanExtra("IS_SAMPLE", false)
            allowWatermark = intent.getBooleanExtra("ALLOW_WATER_MARK", true)
            videoDurationSeconds = intent.getIntExtra("VIDEO_DURATION", 0)
        } else {
            positionMs = 0
            isCourseItem = false
            itemId = intent.getStringExtra("ITEM_ID") ?: ""
            itemType = intent.getStringExtra("ITEM_TYPE")
            itemTitle = intent.getStringExtra("ITEM_TITLE")
            isLink = false
        }
        dataSourceFactory = DemoUtil.getDataSourceFactory(context)
        // For example a width of 1080 pixels gives 607 and a width of 320 gives 180, which is then
        // raised to 200.
        videoHeightPx = (resources.displayMetrics.widthPixels * 9) / 16
        if (videoHeightPx < 200) videoHeightPx = 200
        playerContainer = binding.playerContainer
        watermarkView = binding.txtWatermark
        playerView = binding.playerView
        // Decoder failures get specific text from PlaybackErrorMessageProvider instead of the
        // view's own message.
        playerView!!.setErrorMessageProvider(PlaybackErrorMessageProvider())
        playerView!!.requestFocus()
        // FLAG_SECURE keeps the video out of screenshots and recordings; a cast display already
        // attached stops the setup here.
        if (getApplicationLevel().isScreenSecure()) {
            exoPlayerActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
            if (checkScreenCast()) return
        }

        updateOrientationLayout()
        // Sample items show no user details; otherwise the watermark shows the email, or the phone
        // and email on two lines when a phone is stored.
        if (!isSample) {
            val phone = getSessionUtility()!!.getUserDetail("phone")!!
            if (phone.isEmpty())
                watermarkView!!.text = getSessionUtility()!!.getUserEmail()
            else {
                val userInfo = "<p>" + phone + "<br>" + getSessionUtility()!!.getUserEmail() + "</p>"
                watermarkView!!.text = Html.fromHtml(userInfo)
            }

        }
        val isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        // The full-screen button is offered only for non-live course items that are downloaded or
        // belong to a preview course type.
        val showFullScreenButton =
            isCourseItem && !isLiveSession && (isDownloaded || isItemDownloaded || AppUtility.isPreviewCourseType(courseType))
        // Items the user still has to finish get the complete-and-continue label; completed,
        // sample and preview items just move to the next item.
        val completeItemLabel: String =
            if (!isCompleted && !isSample && !AppUtility.isPreviewCourseType(courseType))
                getApplicationLevel().getLocalizedString(R.string.complete_and_continue, "complete_and_continue")
            else
                getApplicationLevel().getLocalizedString(R.string.next_item, "next_item")

        if (isHls) {
            playerView!!.enableHlsMode()
        }
        // Passes the view every capability flag at once, including whether any quality options
        // were read from VIDEO_FILES.
        playerView!!.setPlayerEventsListener(
            this,
            isPortrait, showFullScreenButton,
            isLink, itemTitle, isAudio, hasCaptions, qualityOptions!!.size > 0, isHls
        )

        playerView!!.setPortraitMode(isPortrait)
        playerView!!.setNextPrevButtonLabel(completeItemLabel,
            getApplicationLevel().getLocalizedString(R.string.prev_item, "prev_item"))

        if (isHls) {
            playerView!!.hideNextPrevButtons()
        }

        // INDEX tells where the item sits in the course: first disables previous, last disables
        // next, and disable turns off both.
        if (courseId.isNotEmpty()) {
            when (itemIndexParam) {
                "first" -> {
                    playerView!!.disablePreviousButton()
                }
                "last" -> {
                    playerView!!.disableNextButton()
                }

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

        // Standalone videos, and course items with discussion off when the app config forces
        // landscape, are locked to landscape.
        if (!isCourseItem || (!allowDiscussion && AppConfig.getInstance().isForceLandscape())) {
            exoPlayerActivity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            playerView!!.lockLandscape()
        }
        // Restores the keys that saveState writes, so rotation or recreation resumes at the same
        // item, position and track parameters.
        val savedState = exoPlayerActivity.savedState
        if (savedState != null) {
            val trackSelectionParametersBundle = savedState.getBundle("track_selection_parameters")
            trackSelectionParams = if (trackSelectionParametersBundle != null)
                DefaultTrackSelector.Parameters.CREATOR.fromBundle(trackSelectionParametersBundle) else null
            playWhenReady = savedState.getBoolean("auto_play")
            currentItemIndex = savedState.getInt("item_index")
            positionMs = savedState.getLong("position")
            val adsLoaderStateBundle = savedState.getBundle("server_side_ads_loader_state")
            if (adsLoaderStateBundle != null) {
                adsLoaderState = ImaServerSideAdInsertionMediaSource.AdsLoader.State.CREATOR.fromBundle(adsLoaderStateBundle)
            }
        } else {
            // Without saved state, default track parameters are built, as isCourseItemFlag needs a
            // non-null value.
            trackSelectionParams = context?.let { DefaultTrackSelector.Parameters.Builder(it).build() }
        }
        // A position of 0, whether from the intent or from saved state, is turned into an unset
        // position so the first player starts at its default position.
        if (this.positionMs == 0L) {
            resetPlaybackState()
        }
        // Playback always starts automatically, whatever auto_play value was restored above.
        playWhenReady = true

        val mFirebaseAnalytics: FirebaseAnalytics? = context?.let { FirebaseAnalytics.getInstance(it) }
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Video Player Screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getSessionUtility()!!.getUserEmail())
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)

        // The touch listener returns false, so the player view still handles taps after the scale
        // detector has seen the event.
        scaleDetector = context?.let { ScaleGestureDetector(it, ZoomGestureListener(this)) }

        binding.playerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) scaleDetector!!.onTouchEvent(event)
                return false
            }
        })
    }

    // Returns true and shows a blocking dialog when any active display other than the built-in
    // screens is attached; for example a display named HDMI Screen produces the message text HDMI
    // Screen, because substring(1) drops the leading comma.
    private fun checkScreenCast(): Boolean {
        val displayCount = context?.let { DisplayManagerCompat.getInstance(it).displays.size }
        if (displayCount!! > 1) {
            val displays = DisplayManagerCompat.getInstance(context!!).displays
            var castDisplayNames = ""
            for (display in displays) {
                if (display.state == Display.STATE_ON) {
                    val name = display.name
                    // Any active display other than the device's own screens counts as casting
                    if (!name.contains("Built-in") &&
                        !display.name.equals("Digital Pen off-screen display", ignoreCase = true) &&
                        !display.name.equals("screencap", ignoreCase = true)
                    ) {
                        isScreenCasting = true
                        castDisplayNames += "," + display.name
                    }
                }
            }
            if (isScreenCasting) {
                showErrorDialog(getString(R.string.screen_cast_alert, castDisplayNames.substring(1)))
                return true
            }
        }
        return false
    }

    // Shows the static diagonal watermark in a Compose view that is disposed with the view tree's
    // lifecycle; the phone is added to the email only when it is longer than four characters.
    private fun setupPlayerCompose() {
        binding.composeViewWatermark.apply {
            visibility = View.VISIBLE

            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                MaterialTheme {
                    var watermarkText = if (getSessionUtility().getUserDetail("phone").length > 4)
                        "${getSessionUtility().getUserEmail()}  ${getSessionUtility().getUserDetail("phone")}"
                    else getSessionUtility().getUserEmail()
                    DiagonalTextBackground(watermarkText!!)
                }
            }
        }
    }

    // Skipped when the fragment is detached or the activity is finishing, because showing a sheet
    // then would throw.
    override fun showQualityDialog() {
        if (isAdded && !requireActivity().isFinishing) {
            try {
                val qualitySheet = QualityBottomSheet()
                val arguments = Bundle()
                arguments.putString("QUALITY", selectedQualityLabel)
                // The sheet gets the current label and the full option list, and answers through
                // onQualitySelected.
                arguments.putSerializable("QUALITY_URLS", qualityOptions)
                qualitySheet.arguments = arguments
                qualitySheet.setListener(this)
                qualitySheet.show(childFragmentManager, qualitySheet.tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // The sheet answers through onCaptionSelected with the chosen entry.
    override fun showCaptionsDialog() {
        val fragment = CaptionsBottomSheet()
        val arguments = Bundle()
        arguments.putString("CAPTION", selectedCaptionLabel)
        arguments.putSerializable("CAPTIONS", captions)
        fragment.arguments = arguments
        fragment.setListener(this)
        fragment.show(childFragmentManager, fragment.tag)
    }

    // Subtitles are attached when a player is built, so a change rebuilds the player: the position
    // is taken first, the player released, the caption URL swapped, and a new player seeks back to
    // that position; downloaded items are left unchanged.
    override fun onCaptionSelected(caption: FiltersEntity, checked: Boolean) {
        if (!isDownloaded && !isItemDownloaded) {
            if (player == null) return
            if (captions == null) return
            val label = caption.label
            // Choosing the caption that is already active does nothing and avoids a needless
            // rebuild.
            if (selectedCaptionLabel.equals(label, ignoreCase = true)) return
            selectedCaptionLabel = label
            captionUrl = caption.languageKey
            val position = player!!.currentPosition
            releasePlayer()
            hasCaptions = checked
            playerView!!.setCaptionsEnabled(hasCaptions)
            isCourseItemFlag()
            player!!.seekTo(position)
        }
    }

    override fun showSpeedDialog() {
        val speedFragment = SpeedSheetFragment()
        speedFragment.setSpeedListener(this)
        speedFragment.setSpeed(playbackSpeed)
        speedFragment.show(childFragmentManager, speedFragment.tag)
    }

    // Pitch stays at 1.0 while the speed changes; isSpeedChanged lets onResume apply the speed
    // again to a rebuilt player.
    override fun onSpeedSelected(speed: Float) {
        if (player == null) return
        playbackSpeed = speed
        player!!.setPlaybackParameters(PlaybackParameters(speed, 1.0f))
        isSpeedChanged = true
    }

    override fun next() {
        moveToNextItem()
    }

    // Finishing an item that still counts toward progress goes to the server when online, with
    // onItemCompleted closing the screen later, or is recorded locally when offline; other items
    // just broadcast next and close.
    override fun moveToNextItem() {
        val currentItemId =
            if (liveClassItemId != null && liveClassItemId!!.isNotEmpty()) liveClassItemId!! else this.itemId
        if (!isCompleted && !isSample && !AppUtility.isPreviewCourseType(courseType)) {
            var timeSpent: Long = 0
            // Time spent counts only the current tracking window, for example 45 when tracking
            // resumed 45 seconds ago, and 0 when not tracking.
            if (isTracking) timeSpent = (System.currentTimeMillis() - lastResumeMillis) / 1000
            if (AppUtility.isOnline(context)) {
                lastResumeMillis = System.currentTimeMillis()
                // A request still running is cancelled so only the latest completion call can
                // report back.
                if (saveTimeTask != null) saveTimeTask?.cancel(true)
                saveTimeTask = CourseItemCompletionTask(this, context, courseId, currentItemId, timeSpent)
                saveTimeTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                // With forced completion, offline completion requires the watched total to reach
                // 86 percent using integer division; for a 600 s video, 500 s gives 83 and is
                // refused, while 520 s gives 86 and passes.
                if (forceCompletion && videoDurationSeconds > 0) {
                    var videoWatchDuration =
                        getSessionUtility()!!.getCourseItemTotalTime(courseId, currentItemId)
                    videoWatchDuration += timeSpent.toInt()
                    // Completion needs at least 86% of the video to be watched
                    if (videoWatchDuration <= videoDurationSeconds &&
                        videoWatchDuration * 100 / videoDurationSeconds < 86
                    ) {
                        showToast(getString(R.string.fore_video_completion_message))
                        return
                    }
                }
                isItemFinished = true
                if (timeSpent > 0 && player != null) {
                    val currentPosition = player!!.currentPosition / 1000
                    getSessionUtility()!!.updateItemProgress(
                        courseId,
                        currentItemId,
                        currentPosition,
                        timeSpent.toInt()
                    )
                }
                stopTracking()
                releasePlayer()
                getSessionUtility()!!.markCourseItemCompleted(courseId, currentItemId, timeSpent.toInt(), true)
                // The broadcast with next enabled asks the course screen to open the following
                // item before this activity finishes.
                broadcastItemAction(currentItemId, "next", true)
                exoPlayerActivity.finish()
            }
        } else if (fromNotification) {
            onBackPressed()
        } else {
            broadcastItemAction(currentItemId, "next", false)
            stopTracking()
            releasePlayer()
            exoPlayerActivity.finish()
        }
    }

    // From a notification there is no course list to return to, so back handling decides where to
    // go; otherwise the course screen is asked to open the previous item.
    override fun previous() {
        if (fromNotification) {
            onBackPressed()
        } else {
            val currentItemId =
                if (liveClassItemId != null && liveClassItemId!!.isNotEmpty()) liveClassItemId!! else this.itemId
            broadcastItemAction(currentItemId, "prev", false)
            stopTracking()
            releasePlayer()
            exoPlayerActivity.finish()
        }
    }

    override fun onPreviousClicked() {
        previous()
    }

    override fun onNextClicked() {
        next()
    }

    override fun onPrevClicked() {
        previous()
    }

    override fun onSheetDismissed() {}

    // Limited to this app's package so only its own receivers get the item action.
    private fun broadcastItemAction(
        itemId: String,
        action: String,
        enableNext: Boolean,
    ) {
        val intent = Intent("OPEN_COURSE_ITEM")
        intent.putExtra("CURRENT_ITEM_ID", itemId)
        intent.putExtra("ACTION", action)
        intent.putExtra("ENABLE_NEXT_ITEM", enableNext)
        intent.setPackage(requireActivity().packageName)
        context?.sendBroadcast(intent)
    }

    override fun onOrientationChanged() {
        updateOrientationLayout()
    }

    override fun onControllerShown() {

    }

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onPipClicked() {
        exoPlayerActivity.enterPipMode()
    }

    // With direct files a new URL is put in the activity intent data and the player rebuilt at the
    // same position; otherwise the adaptive stream is capped by height from qualityHeights, for
    // example medium with heights 360, 720 and 1080 caps the video at 720.
    override fun onQualitySelected(item: FiltersEntity) {
        if (!isDownloaded && !isItemDownloaded) {
            val label = item.label
            // Choosing the active quality again does nothing.
            if (selectedQualityLabel.equals(label, ignoreCase = true)) return
            if (player == null) return
            selectedQualityLabel = label!!
            if (hasVideoFiles) {
                val position = player!!.currentPosition
                releasePlayer()
                val uri = Uri.parse(item.languageKey)
                exoPlayerActivity.intent.data = uri
                isCourseItemFlag()
                player!!.seekTo(position)
                return
            }
            if (label.equals(getApplicationLevel().getLocalizedString(R.string.low, "low"), ignoreCase = true)) {
                player!!.setTrackSelectionParameters(player!!.trackSelectionParameters.buildUpon().setForceLowestBitrate(true).build())
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.high, "high"), ignoreCase = true)) {
                // With exactly three heights, high means the best supported bitrate; otherwise it
                // caps at the third height, so heights 240, 360, 720 and 1080 cap high at 720 and
                // leave hd for the best.
                if (qualityHeights.size == 3) player!!.setTrackSelectionParameters(
                    player!!.trackSelectionParameters.buildUpon().setForceHighestSupportedBitrate(true).build()
                ) else player!!.setTrackSelectionParameters(
                    player!!.trackSelectionParameters.buildUpon().setMaxVideoSize(Int.MAX_VALUE, qualityHeights[2]).build()
                )
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.medium, "medium"), ignoreCase = true)) {
                player!!.setTrackSelectionParameters(
                    player!!.trackSelectionParameters.buildUpon().setMaxVideoSize(Int.MAX_VALUE, qualityHeights[1]).build()
                )
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.hd, "hd"), ignoreCase = true)) {
                player!!.setTrackSelectionParameters(player!!.trackSelectionParameters.buildUpon().setForceHighestSupportedBitrate(true).build())
            }
        }
    }

    override fun onError(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // For HLS the dialog is created with a third argument of false.
    override fun onPlayerOptionsClicked(
        autoplay: Boolean,
        subtitles: Boolean,
        quality: Boolean,
    ) {
        if (isHls) {
            val playerOptionsDialogFragment =
                PlayerOptionsDialogFragment.newInstance(
                    autoplay,
                    subtitles,
                    false
                )
            playerOptionsDialogFragment.show(
                childFragmentManager,
                playerOptionsDialogFragment.tag
            )
        } else {
            val playerOptionsDialogFragment = PlayerOptionsDialogFragment.newInstance(
                autoplay,
                subtitles
            )
            playerOptionsDialogFragment.show(
                childFragmentManager,
                playerOptionsDialogFragment.tag
            )
        }
    }

    // Asks for sensor landscape from portrait and for plain portrait from any other orientation;
    // the layout itself follows in onOrientationChanged.
    override fun onOrientationToggle() {
        val currentOrientation = resources.configuration.orientation
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            exoPlayerActivity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            exoPlayerActivity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onNoInternet() {
        Toast.makeText(
            context,
            getApplicationLevel().getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"),
            Toast.LENGTH_SHORT
        ).show()
    }

    // Builds the player when there is none and, whether or not one was built, seeks to the saved
    // start, sets the media items and prepares; returns false when an error message was given or
    // no media items came back.
    fun isCourseItemFlag(): Boolean {
        if (hasError)
            return false

        val hasCaptionOption = captions != null && hasCaptions
        if (player == null) {
            @Suppress("NAME_SHADOWING") val intent = requireActivity().intent
            // Subtitle settings are written into the activity intent, which is then passed to
            // buildMediaItems.
            if (hasCaptionOption && captionUrl.isNotEmpty()) {
                intent.putExtra("subtitle_uri", captionUrl)
                intent.putExtra("subtitle_mime_type", "text/vtt")
                intent.putExtra("subtitle_language", "en")
            } else if (intent.hasExtra("subtitle_uri")) {
                intent.removeExtra("subtitle_uri")
                intent.removeExtra("subtitle_mime_type")
                intent.removeExtra("subtitle_language")
            }

            trackFilters = buildMediaItems(intent)
            // An empty list means buildMediaItems either finished the activity or is waiting for a
            // permission, so no player is built.
            if (trackFilters!!.isEmpty())
                return false

            val preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false)
            val renderersFactory: RenderersFactory = DemoUtil.buildRenderersFactory(context, preferExtensionDecoders)
            trackSelector = context?.let { DefaultTrackSelector(it) }
            tracksInfo = TracksInfo.EMPTY
            // Seek buttons move 10 seconds either way.
            player = context?.let {
                ExoPlayer.Builder(it)
                    .setRenderersFactory(renderersFactory)
                    .setMediaSourceFactory(buildMediaSourceFactory())
                    .setTrackSelector(trackSelector!!)
                    .setSeekForwardIncrementMs(10000L)
                    .setSeekBackIncrementMs(10000L)
                    .build()
            }
            player!!.setTrackSelectionParameters(trackSelectionParams!!)
            player!!.addListener(PlayerEventListener())
            player!!.addAnalyticsListener(EventLogger(trackSelector))
            // Passing true lets the player handle audio focus itself, pausing when another app
            // takes it.
            player!!.setAudioAttributes(AudioAttributes.DEFAULT, true)
            player!!.setPlayWhenReady(playWhenReady)
            playerView!!.setPlayer(player)
            // A fresh server-side ads loader from buildMediaSourceFactory must be tied to the new
            // player before ads can play.
            val serverSideAdsLoader = serverSideAdsLoader
            if (serverSideAdsLoader != null && player != null) {
                serverSideAdsLoader.setPlayer(player!!)
            }
        }
        // currentItemIndex is C.INDEX_UNSET only after resetPlaybackState(). Otherwise it holds the index
        // saved by saveTrackState() or restored from savedState.
        val haveStartPosition = currentItemIndex != C.INDEX_UNSET
        // The seek happens before setMediaItems, and resetPosition is false whenever a start
        // exists, so the seek is kept; with no start the items play from their default position.
        if (haveStartPosition) {
            player!!.seekTo(currentItemIndex, positionMs)
        }
        player!!.setMediaItems(trackFilters!!, !haveStartPosition)
        player!!.prepare()
        updatePictureInPictureUi()
        return true
    }

    // Creates a new server-side ads loader on each player build, restored from adsLoaderState when
    // releasePlayer saved one, and returns a factory that also asks getClientSideAdsLoader for
    // client-side ads.
    private fun buildMediaSourceFactory(): MediaSource.Factory {
        val adsLoaderBuilder = context?.let { ImaServerSideAdInsertionMediaSource.AdsLoader.Builder(it, playerView!!) }
        val adsLoaderState = adsLoaderState
        if (adsLoaderState != null && adsLoaderBuilder != null) {
            adsLoaderBuilder.setAdsLoaderState(adsLoaderState)
        }
        val adsLoader = adsLoaderBuilder?.build()
        serverSideAdsLoader = adsLoader
        val adsMediaSourceFactory = ImaServerSideAdInsertionMediaSource.Factory(adsLoader!!, DefaultMediaSourceFactory(dataSourceFactory!!))
        return DefaultMediaSourceFactory(dataSourceFactory!!)
            .setAdsLoaderProvider { adsConfiguration -> getClientSideAdsLoader(adsConfiguration) }
            .setAdViewProvider(playerView)
            .setServerSideAdInsertionMediaSourceFactory(adsMediaSourceFactory)
    }

    // The client-side loader is created once and reused; each call binds it to the current player.
    private fun getClientSideAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader? {
        if (adsLoader == null) {
            adsLoader = context?.let { ImaAdsLoader.Builder(it).build() }
        }
        adsLoader!!.setPlayer(player)
        return adsLoader
    }

    // OK on the intent error dialog runs the activity's back handling.
    private fun onErrorDialogOk(
        fragment: ExoPlayerFragment,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        dialogInterface.dismiss()
        fragment.exoPlayerActivity.onBackPressed()
    }

    // OK on the casting dialog closes the activity.
    private fun onFinishDialogOk(
        fragment: ExoPlayerFragment,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        dialogInterface.dismiss()
        fragment.exoPlayerActivity.finish()
    }

    // The dialog cannot be cancelled, so the user has to press OK, which closes the player.
    private fun showErrorDialog(message: String) {
        val dialogContext = context
        if (dialogContext != null) {
            AlertDialog.Builder(dialogContext)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.ok)
                ) { di, i -> onFinishDialogOk(this, di, i) }.show()
        }
    }

    fun showStringToast(stringResId: Int) {
        showToast(getString(stringResId))
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // This runs every 60 seconds on the Timer thread. Player reads are posted to the UI thread, and
    // the task waits for them before seekTime is used.
    fun createSessionTask() {
        // Each tick reads the position on the UI thread, then saves 60 seconds of watch time for
        // course items or posts a session update for standalone videos.
        sessionTimerTask = object : TimerTask() {
            override fun run() {
                try {
                    // Stops working once the activity is finishing or the player has been
                    // released.
                    if (exoPlayerActivity.isFinishing || player == null) return
                    var seekTime = 0L
                    val latch = CountDownLatch(1)
                    exoPlayerActivity.runOnUiThread {
                        try {
                            seekTime = player!!.currentPosition / 1000
                            lastResumeMillis = System.currentTimeMillis()
                        } finally {
                            latch.countDown()
                        }
                    }
                    // Blocks the timer thread until the UI thread has filled in seekTime, so the
                    // save below never uses the starting value of 0 while the player still exists.
                    latch.await()
                    if (isCourseItem) {
                        // Sixty matches the timer period, so each tick reports exactly one period
                        // of watching.
                        elapsedSeconds = 60
                        saveWatchProgress(seekTime)
                    } else {
                        extras.put("videoId", itemId)
                        extras.put("time", "60")
                        // The current playback position in seconds is sent as watchedVideoDuration.
                        extras.put("watchedVideoDuration", seekTime.toString())
                        try {
                            ApiClient.post("users/videoSession/time/update", extras)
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

    // Sends the user to the library tab on a fresh task and closes the player when the stored
    // budget has expired; otherwise counting stops for this session.
    private fun checkCourseExpired() {
        if (AppUtility.isWatchTimeExpired(context, courseId, remainingWatchSeconds!!)) {
            Toast.makeText(context, getString(R.string.course_expired_msg), Toast.LENGTH_SHORT)
                .show()
            val homeIntent = Intent(context, HomeActivity::class.java)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            homeIntent.putExtra("GO_TO_TAB", "LIBRARY")
            startActivity(homeIntent)
            exoPlayerActivity.finish()
        } else {
            isCourseBound = false
        }
    }

    // Releases the client-side ads loader and clears any ad views from the player view so none
    // remain on screen.
    private fun releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader?.release()
            adsLoader = null
            if (playerView!!.adViewGroup != null) playerView!!.adViewGroup!!.removeAllViews()
        }
    }

    // Drops the current player and ads loader before a new intent is played; the next build starts
    // from the beginning unless a saved position remains.
    fun resetForNewIntent() {
        releasePlayer()
        releaseAdsLoader()
        if (positionMs == 0L) {
            resetPlaybackState()
        }
    }

    // Sample items and items with type fromReader are never tracked; standalone videos first
    // create a server session record, and then the 60-second progress timer and one kind of
    // watermark start.
    fun resumeTracking() {
        if (!isSample && !isTracking && !itemType.equals("fromReader", ignoreCase = true)) {
            if (!isCourseItem && !isLiveSession)
                createSessionRecord()
            isTracking = true

            sessionTimer = Timer()
            lastResumeMillis = System.currentTimeMillis()
            createSessionTask()
            // The first save comes one full minute after resuming, and then one every minute.
            sessionTimer!!.schedule(sessionTimerTask, 60000L, 60000L)

            // The static Compose watermark takes the place of the timed one when the config
            // enables it.
            if (showStaticWatermark) {
                setupPlayerCompose()
            } else if (allowWatermark) {
                watermarkTimer = Timer()
                createWatermarkTask()
                watermarkTimer!!.schedule(
                    watermarkTask,
                    watermarkIntervalMs.toLong(),
                    watermarkDurationMs.toLong()
                )
            }
        }
    }

    // isTracking is cleared for every item, but timers are cancelled only for items that
    // resumeTracking would have tracked.
    fun stopTracking() {
        isTracking = false
        if (!isSample && !itemType.equals("fromReader", ignoreCase = true)) {
            if (sessionTimer != null) {
                sessionTimer!!.cancel()
                sessionTimer = null
            }
            if (watermarkTimer != null) {
                watermarkTimer?.cancel()
                watermarkTimer = null
            }
        }
    }

    // Called before pauses and teardown; the position and elapsed time are read on the calling
    // thread and only the save runs in the background.
    fun saveProgressOnPause() {
        if (isTracking && !isSample && !isItemFinished && player != null && courseId.isNotEmpty()) {
            val currentPosition = player!!.currentPosition
            val currentPositionSec = currentPosition / 1000
            // Elapsed time is the whole window since the last resume or tick, for example 45 when
            // the last tick was 45 seconds ago.
            elapsedSeconds = ((System.currentTimeMillis() - lastResumeMillis) / 1000).toInt()
            object : AsyncTask<Void?, Void?, Void?>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    saveWatchProgress(currentPositionSec)
                    return null
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null)
        }
    }

    // Offline, progress and watch time are stored locally and the budget reduced; online, the view
    // model sends the update from an IO coroutine, and its results come back through the observers
    // set up in observeViewModel.
    private fun saveWatchProgress(currentPositionSec: Long) {
        if (courseId.isNotEmpty()) {
            try {
                // A live class item id, when present, takes the place of the plain item id.
                val currentItemId = liveClassItemId ?: this.itemId
                if (!AppUtility.isOnline(context)) {
                    getSessionUtility()!!.updateItemProgress(
                        courseId,
                        currentItemId,
                        currentPositionSec,
                        elapsedSeconds
                    )
                    if (!isSample) getSessionUtility().addCourseWatchTime(
                        courseId,
                        elapsedSeconds
                    )
                    if (isCourseBound) {
                        // For example a budget of 3600 with 60 seconds elapsed becomes 3540; at 0
                        // or below, the expiry check runs on the UI thread.
                        remainingWatchSeconds = (remainingWatchSeconds ?: 0) - elapsedSeconds
                        getSessionUtility().setRemainingWatchTime(courseId, remainingWatchSeconds ?: 0, false)
                        val remaining = remainingWatchSeconds
                        if (remaining != null && remaining <= 0) {
                            exoPlayerActivity.runOnUiThread { checkCourseExpired() }
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // The player can't be read off its own thread, so this is the position
                            // captured there (currentPositionSec), or 0 once the player is released.
                            val currentPosition = if (player != null) currentPositionSec else 0L
                            Log.d("ExoPlayer", "Current Position: $currentPosition")
                            exoPlayerViewModel.sendUpdateTime(
                                courseId,
                                currentItemId,
                                elapsedSeconds.toString(),
                                currentPositionSec.toString(),
                                currentPosition
                            )
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Opens a watch session on the server for a standalone video; failures are only logged, and
    // the later time updates are still posted.
    private fun createSessionRecord() {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg p0: Void?): Void? {
                val requestParams = HashMap<String, String>()
                requestParams["videoId"] = itemId
                requestParams["videoTitle"] = itemTitle!!
                requestParams["videoType"] = itemType!!
                requestParams["pubId"] = ""
                try {
                    ApiClient.post("users/videoSession/create", requestParams)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return null
            }
        }.execute(null, null, null)
    }

    // The timer thread only posts to the UI thread, since the watermark view can only be changed
    // there.
    private fun createWatermarkTask() {
        watermarkTask = object : TimerTask() {
            override fun run() {
                try {
                    if (exoPlayerActivity.isFinishing) return
                    exoPlayerActivity.runOnUiThread { showWatermarkAtRandomPosition() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Places the watermark at a random margin: x lies between 0 and half the screen width, y below
    // 160 in portrait, and in landscape within 350 pixels from 200 above the middle, so a height
    // of 1080 gives a y between 340 and 689.
    fun showWatermarkAtRandomPosition() {
        val random = Random()
        val displayMetrics = resources.displayMetrics
        val x = random.nextInt(displayMetrics.widthPixels / 2)
        val y: Int
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) y =
            random.nextInt(160) else {
            val startY = (displayMetrics.heightPixels / 2) - 200
            y = random.nextInt(350) + startY
        }
        var ypos = y
        // A negative y, possible only in landscape on screens under 400 pixels high, is moved to
        // 10.
        if (ypos < 0) ypos = 10
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(x, ypos, 0, 0)
        watermarkView!!.layoutParams = layoutParams
        watermarkView!!.visibility = View.VISIBLE
        // The handler belongs to the UI thread this runs on, and it hides the mark after the
        // display duration, matching the timer period.
        Handler().postDelayed({ hideWatermark() }, watermarkDurationMs.toLong())
    }

    private fun hideWatermark() {
        watermarkView!!.visibility = View.INVISIBLE
    }

    // Result of the online completion request; results for other items are ignored, with the ids
    // compared regardless of case.
    override fun onItemCompleted(response: String?, itemId: String) {
        var iId = this.itemId
        if (liveClassItemId != null && liveClassItemId!!.isNotEmpty()) iId = liveClassItemId!!
        if (!itemId.equals(iId, ignoreCase = true)) return
        isItemFinished = true
        stopTracking()
        // From a notification the course contents may be opened; otherwise the item is marked
        // complete locally and the course screen is asked to open the next item.
        if (fromNotification) {
            if (AppUtility.shouldShowCourseToc(context)) showBlockedDialog()
        } else {
            releasePlayer()
            getSessionUtility()!!.markItemCompleted(courseId, iId)
            broadcastItemAction(iId, "next", true)
        }
        exoPlayerActivity.finish()
    }

    // Course items that are not samples may open the course contents instead of just closing,
    // depending on AppUtility.shouldShowCourseToc.
    private fun onBackPressed() {
        if (AppUtility.shouldShowCourseToc(context) && courseId.isNotEmpty() && !isSample) {
            showBlockedDialog()
            return
        }
        exoPlayerActivity.finish()
    }

    // Finishes the player and opens CourseTocActivity2 for this course, keeping its download flags
    // and course type.
    private fun showBlockedDialog() {
        val tocIntent = Intent(context, CourseTocActivity2::class.java)
        tocIntent.putExtra("IS_DOWNLOADED", isDownloaded)
        tocIntent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable)
        tocIntent.putExtra("TITLE", "")
        tocIntent.putExtra("COURSE_ID", courseId)
        tocIntent.putExtra("COURSE_TYPE", courseType)
        tocIntent.putExtra("IS_SAMPLE", false)
        exoPlayerActivity.finish()
        startActivity(tocIntent)
    }

    fun hideAudioView() {
        binding.audioLayout.visibility = View.GONE
    }

    fun showAudioView() {
        if (isAudio) {
            binding.audioLayout.visibility = View.VISIBLE
        }
    }

    // Used when the video is not shown: the audio layout appears for audio items and the
    // controller is turned off.
    fun hidePlaybackUi() {
        showAudioView()
        playerView?.hidePlayerControls()
        playerView?.setUseController(false)
    }

    // Reverses hidePlaybackUi, bringing back the controller and hiding the audio layout.
    fun showPlaybackUi() {
        hideAudioView()
        playerView?.setUseController(true)
        playerView?.showController()
    }

    fun onPlaybackInterrupted() {}

    // Called from player events so the controller stays hidden in picture-in-picture.
    fun updatePictureInPictureUi() {
        if (exoPlayerActivity.isInPictureInPictureMode) {
            playerView?.hideController()
        }
    }

    // Saves track parameters, position and server-side ads state before release, so the next
    // isCourseItemFlag resumes where this player stopped; the client-side loader is only detached
    // here and released in releaseAdsLoader.
    fun releasePlayer() {
        if (player != null) {
            saveTrackParams()
            saveTrackState()
            val serverSideAdsLoader = serverSideAdsLoader
            if (serverSideAdsLoader != null) {
                adsLoaderState = serverSideAdsLoader.release()
            }
            this.serverSideAdsLoader = null
            player!!.release()
            player = null
            playerView!!.setPlayer(null)
            trackFilters = emptyList()
        }
        if (adsLoader != null) {
            adsLoader?.setPlayer(null)
        } else {
            playerView?.adViewGroup?.removeAllViews()
        }
    }

    private fun saveTrackState() {
        if (player != null) {
            playWhenReady = player!!.playWhenReady
            currentItemIndex = player!!.currentMediaItemIndex
            // Negative positions are clamped to 0 before being saved.
            positionMs = max(0L, player!!.contentPosition)
        }
    }

    private fun saveTrackParams() {
        if (player != null) {
            // The cast assumes the player was built with a DefaultTrackSelector, as
            // isCourseItemFlag does.
            trackSelectionParams = player!!.trackSelectionParameters as DefaultTrackSelector.Parameters
        }
    }

    // Portrait gives the container the fixed 16:9 height with the portrait controller; landscape
    // fills the screen and hides the system bars.
    fun updateOrientationLayout() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exoPlayerActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeightPx)
            playerContainer!!.layoutParams = params
            playerView!!.setPortraitMode(true)
            playerView!!.setControllerViewForPortrait()
        } else {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            playerContainer!!.layoutParams = params
            playerView!!.setPortraitMode(false)
            playerView!!.setControllerViewForLandscape()
            exoPlayerActivity.hideSystemUi()
        }
    }

    // Writes the same keys that readIntentExtras reads from the activity's saved state, after
    // first refreshing them from the live player.
    fun saveState(outState: Bundle) {
        saveTrackParams()
        saveTrackState()
        // trackSelectionParams is dereferenced here, so this relies on it having been set when the
        // view was created.
        outState.putBundle("track_selection_parameters", trackSelectionParams!!.toBundle())
        outState.putBoolean("auto_play", playWhenReady)
        outState.putInt("item_index", currentItemIndex)
        outState.putLong("position", positionMs)
        val adsLoaderState = adsLoaderState
        if (adsLoaderState != null) {
            outState.putBundle("server_side_ads_loader_state", adsLoaderState.toBundle())
        }
    }

    // Returns whether the quality button has options; for adaptive streams the list is built once
    // from the player and the entry whose height matches the playing format is checked, for
    // example 720 among 360, 720 and 1080 checks medium.
    fun prepareQualityOptions(): Boolean {
        val options = qualityOptions
        var hasOptions = false
        if (options != null) {
            // Building is attempted only when no options exist and none has been chosen, so
            // options from VIDEO_FILES are never replaced.
            if (options.isEmpty() && selectedQualityLabel.isEmpty() && player != null) {
                buildQualityOptions()
                val format: Format? = player?.videoFormat
                val height = format?.height
                val index = qualityHeights.indexOf(height)
                if (index >= 0 && options.size >= index) {
                    selectedQualityLabel = options[index].label
                    options[index].setChecked(true)
                }
            }
            if (options.size > 0) {
                hasOptions = true
            }
        }
        return hasOptions
    }

    // Collects the heights of every track format; for example 720, 360 and 1080 become 360, 720
    // and 1080, labelled low, medium and high.
    private fun buildQualityOptions() {
        if (!hasVideoFiles && player != null && qualityHeights.size <= 0 && !qualityOptionsBuilt) {
            val trackGroups = player!!.currentTrackGroups
            val formats = ArrayList<Format>()
            for (i in 0 until trackGroups.length) {
                val trackGroup = trackGroups.get(i)
                for (j in 0 until trackGroup.length) {
                    val format = trackGroup.getFormat(j)
                    // Formats with no height are left out of the height list.
                    if (format.height != Format.NO_VALUE) {
                        formats.add(format)
                    }
                }
            }
            // With one height or none there is nothing to choose from; qualityOptionsBuilt stays
            // false, so a later call tries again once more tracks are known.
            if (formats.size <= 1) {
                return
            }
            for (i in 0 until formats.size) {
                qualityHeights.add(formats[i].height)
            }
            if (qualityHeights.size > 1) {
                Collections.sort(qualityHeights)
                for (i in 0 until qualityHeights.size) {
                    val entity = FiltersEntity()
                    entity.label = qualityLabel(i)
                    entity.setChecked(false)
                    qualityOptions!!.add(entity)
                }
            }
            qualityOptionsBuilt = true
        }
    }

    // Sets up a fresh start at the media's default position that plays at once.
    fun resetPlaybackState() {
        playWhenReady = true
        // isCourseItemFlag() reads C.INDEX_UNSET as "no start position" and does not seek.
        currentItemIndex = C.INDEX_UNSET
        // This pairs with the unset index above: together they mark "no saved start position", so the
        // next player build skips its seek.
        positionMs = C.TIME_UNSET
    }

    // Only the first result is checked: a grant builds the player that buildMediaItems held back,
    // and a denial closes the screen after a toast.
    fun onPermissionResult(grantResults: IntArray) {
        if (grantResults.isEmpty()) {
            return
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isCourseItemFlag()
        } else {
            showStringToast(R.string.storage_permission_denied)
            exoPlayerActivity.finish()
        }
    }

    /**
     * Returns the media items to play for the given `intent`, an empty list if they cannot be
     * played, or null.
     */
    fun buildMediaItems(intent: Intent): List<MediaItem>? {
        val action = intent.action
        // Only the two view actions can be played; any other action closes the screen.
        if ("com.google.android.exoplayer.demo.action.VIEW_LIST" != action &&
            "com.google.android.exoplayer.demo.action.VIEW" != action
        ) {
            showToast(getString(R.string.unexpected_intent_action, action))
            exoPlayerActivity.finish()
            return emptyList()
        }
        val downloadTracker = DemoUtil.getDownloadTracker(context)
        val mediaItems = createMediaItems(intent, downloadTracker) ?: return null
        for (i in mediaItems.indices) {
            val mediaItem = mediaItems[i]
            // Each item must pass the cleartext check, so an HTTP URL is refused when cleartext
            // traffic is not allowed.
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showStringToast(R.string.error_cleartext_not_permitted)
                exoPlayerActivity.finish()
                return emptyList()
            }
            // Before API 33, reading local files may need storage permission; while it is being
            // asked for, an empty list holds back the player, and onPermissionResult builds it
            // later.
            if (Build.VERSION.SDK_INT < 33 && Util.maybeRequestReadExternalStoragePermission(exoPlayerActivity, mediaItem)) {
                return emptyList()
            }
            // DRM items need API 18 or later and a crypto scheme the device supports; otherwise
            // the screen closes.
            val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
            if (drmConfiguration != null) {
                if (Util.SDK_INT < 18) {
                    showStringToast(R.string.error_drm_unsupported_before_api_18)
                    exoPlayerActivity.finish()
                    return emptyList()
                }
                if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.scheme)) {
                    showStringToast(R.string.error_drm_unsupported_scheme)
                    exoPlayerActivity.finish()
                    return emptyList()
                }
            }
        }
        return mediaItems
    }

    /**
     * Returns the media items of the intent, using the stored download request of an item where
     * one exists.
     */
    fun createMediaItems(intent: Intent, downloadTracker: DownloadTracker): List<MediaItem>? {
        // Items with a stored download request get that request's id, URI, cache key, MIME type
        // and stream keys, so playback uses the downloaded copy.
        val mediaItems: MutableList<MediaItem> = ArrayList()
        for (intentMediaItem in IntentUtil.createMediaItemsFromIntent(intent)) {
            val downloadRequest = downloadTracker.getDownloadRequest(intentMediaItem.localConfiguration!!.uri)
            if (downloadRequest != null) {
                val builder = intentMediaItem.buildUpon()
                builder.setMediaId(downloadRequest.id)
                    .setUri(downloadRequest.uri)
                    .setCustomCacheKey(downloadRequest.customCacheKey)
                    .setMimeType(downloadRequest.mimeType)
                    .setStreamKeys(downloadRequest.streamKeys)
                val drmConfiguration = intentMediaItem.localConfiguration!!.drmConfiguration
                if (drmConfiguration != null) {
                    // The download's key set id is added to the DRM configuration so offline
                    // licences can be used.
                    builder.setDrmConfiguration(drmConfiguration.buildUpon().setKeySetId(downloadRequest.keySetId).build())
                }
                mediaItems.add(builder.build())
                continue
            }
            mediaItems.add(intentMediaItem!!)
        }
        return mediaItems
    }

    // Key events go to the player view when one exists; otherwise they are reported as not
    // handled.
    fun dispatchKey(event: KeyEvent): Boolean {
        return playerView?.dispatchKeyEvent(event) ?: false
    }

    /** Supplies messages for errors that can occur during playback.  */
    inner class PlaybackErrorMessageProvider : ErrorMessageProvider<PlaybackException> {
        /**
         * Gives specific text only for decoder start-up failures: a failed decoder query, a
         * missing secure decoder, a missing decoder for the MIME type, or a named decoder that
         * failed to instantiate; every other error gets the generic message.
         */
        override fun getErrorMessage(e: PlaybackException): Pair<Int, String> {
            var errorString = getString(R.string.error_generic)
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
}
