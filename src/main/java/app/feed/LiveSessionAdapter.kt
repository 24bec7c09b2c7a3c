/*
 * Binds live-session cards into a RecyclerView, picking one of two row layouts from showCover and
 * isLive, and binding a loading row at the last position when loadingVisible is set. Each bind
 * fills the title, date, time and cover, then a status chip, a registration chip and either price
 * information or join, recording and notes controls. A status chip may come with a CountDownTimer
 * that the holder keeps so onViewRecycled can cancel it. A tap on a live session requests meeting
 * info through ReaderApi, and SessionLaunchCallback opens the Dyte or Zoom screen; a finished
 * recording opens the HLS player instead. Both holder classes read items, currencySymbol,
 * dateFormat and sessionUtility through their adapter reference.
 */
package app.feed

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AnyfeedLiveSessionItemBinding
import app.ui.binding.LiveSessionItemBinding
import app.ui.binding.LoadingItemBinding
import app.viewmodel.LiveClassNotesViewModel
import com.community.activities.MessageActivity
import com.galridex.reader.activity.DyteLiveClassActivity
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.activity.ZoomLiveClassActivity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.home.livesessions.SessionLabelHelper
import com.galridex.reader.home.livesessions.SessionStatus
import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.models.ZoomMeetingResponse
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.ServerUrls
import com.galridex.reader.utility.SessionUtility
import java.text.SimpleDateFormat
import kotlin.math.roundToInt
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes

/**
 * The three flags choose the row type: showCover false and isLive false give CardViewHolder rows;
 * showCover true gives DetailViewHolder rows without the detail layout; showCover false with
 * isLive true gives DetailViewHolder rows with the detail layout. The flags are fixed at
 * construction, so every item row of one adapter uses the same holder class.
 */
class LiveSessionAdapter(
    // ================= Core =================
    val activity: BaseActivity,
    var items: ArrayList<LiveSessionModel>,

    // ================= UI Flags =================
    private val showCover: Boolean = false,
    private val showHeader: Boolean = false,
    val isLive: Boolean = false,

    // ================= External =================
    private val webinarCallback: LiveClassNotesViewModel? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ================= Constants =================
    private val logTag = "AnyFeedLiveSessionItemAdapter"
    /**
     * The loading row does not add a position to the count. It reuses the last index of items, so
     * a caller that shows it must have appended an entry for it, and removeLastItem takes that
     * entry out again.
     */
    private var loadingViewType = 0
    private val itemViewType = 1

    // ================= Loading =================
    private var loadingVisible = false

    // ================= Dependencies =================
    val sessionUtility: SessionUtility
    /**
     * Default symbol for price labels, taken from the organisation's currency code or, when that
     * is null, from the string resource. Paid items replace it with the symbol for their own
     * currency when bound.
     */
    val currencySymbol: String
    /**
     * Passed to AppUtility.minutesUntil when a status chip is built. It expects timestamps with
     * milliseconds and a numeric zone offset, for example 2000-01-01T10:00:00.000+0000.
     */
    val dateFormat: SimpleDateFormat

    // ================= Derived UI Mode =================
    private val useDetailLayout: Boolean

    // ================= Init =================
    init {
        sessionUtility = SessionUtility.getInstance(activity)

        currencySymbol = sessionUtility.getOrganisationCurrencyCode()
            ?: activity.resources.getString(StringRes.currency_symbol)

        dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        // Because this is only true when showCover is false, the check !showCover &&
        // !useDetailLayout used below comes down to !showCover && !isLive.
        useDetailLayout = !showCover && isLive
    }

    // ==============================
    // Utility
    // ==============================

    fun getCardWidth(): Float {
        // Card width used by single-card rows and non-detailed detail rows: the screen width minus
        // 40 dp converted to pixels.
        return GenUtil.getScreenWidth(activity) - GenUtil.toPixels(activity, 40f)
    }

    // ==============================
    // Adapter Overrides
    // ==============================

    override fun getItemCount(): Int = items.size

    /**
     * Only the last position can be the loading row, and only while loadingVisible is true; every
     * other position is an item row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == items.size - 1 && loadingVisible) loadingViewType else itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The loading row binds only its margin and reads no item data, so the item at that index
        // is never shown.
        if (holder.itemViewType == loadingViewType) {
            (holder as MarginViewHolder).applyMargin(showCover, 135)
            return
        }

        when {
            // Must test the same condition as onCreateViewHolder and onViewRecycled; if the three
            // disagree, the casts to CardViewHolder or DetailViewHolder fail at run time.
            !showCover && !useDetailLayout ->
                (holder as CardViewHolder).bind(position)

            else ->
                (holder as DetailViewHolder).bindDetail(position, webinarCallback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(activity)

        if (viewType == loadingViewType) {
            return MarginViewHolder(activity, LoadingItemBinding.inflate(inflater, parent, false))
        }

        return when {
            // The detail holder gets isLive as its showJoin flag and useDetailLayout as its
            // isDetailed flag, so isDetailed true always implies showJoin true.
            !showCover && !useDetailLayout ->
                CardViewHolder(activity, this, LiveSessionItemBinding.inflate(inflater, parent, false))

            else ->
                DetailViewHolder(
                    activity,
                    this,
                    AnyfeedLiveSessionItemBinding.inflate(inflater, parent, false),
                    isLive,
                    useDetailLayout
                )
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

        // The loading holder has no timer, and the cast below would fail for it.
        if (holder.itemViewType == loadingViewType) return

        when {
            // Stops any countdown a status chip started, so a recycled row does not keep updating
            // its chip after the row is reused for another position.
            !showCover && !useDetailLayout -> (holder as CardViewHolder).timer?.cancel()
            else -> (holder as DetailViewHolder).timer?.cancel()
        }
    }

    // ==============================
    // Loading Handling
    // ==============================

    fun removeLastItem() {
        loadingVisible = false
        // On an empty list lastIndex is -1, so the lookup below throws, the catch swallows it, and
        // the list and adapter stay unchanged.
        val lastIndex = items.size - 1

        try {
            // Read only to force the index check before anything is removed or notified.
            items[lastIndex]
            items.removeAt(lastIndex)
            notifyItemRemoved(lastIndex)
        } catch (e: Exception) {
        }
    }

    fun clearItems() {
        // Replaces the list object rather than emptying it, so the list passed to the constructor
        // is left as it was, and later additions go only to this new list.
        items = ArrayList()
        notifyDataSetChanged()
    }

    fun addItems(itemList: ArrayList<LiveSessionModel>) {
        items.addAll(itemList)
        // Start index is worked out after addAll: with 5 items and 3 added, the size becomes 8, so
        // the insert is reported at position 5 with count 3.
        notifyItemRangeInserted(items.size - itemList.size, itemList.size)
    }

    // ==============================
    // Session Launch Logic
    // ==============================

    fun fetchZoomMeeting(liveSessionId: String, liveSessionTitle: String, type: String?) {

        // The launch happens only once SessionLaunchCallback hears back; nothing is opened here,
        // and a failure ends with a toast.
        ReaderApi.fetchZoomMeetingInfo(
            liveSessionId,
            SessionLaunchCallback(type, this, liveSessionId, liveSessionTitle)
        )
    }

    fun launchExoPlayer(liveSessionId: String, liveSessionTitle: String) {

        val intent = Intent(activity, ExoPlayerActivity::class.java)

        // HLS playlist URL for the session, carrying the user's auth token, user id and
        // organisation id as query parameters built from applicationLevel.
        val url = ServerUrls.getServerUrl("BASE_URL") +
                "livesession/$liveSessionId/index.m3u8?mobile=mobile&os=android" +
                "&authToken=${activity.applicationLevel.authToken}" +
                "&userId=${activity.applicationLevel.userId}" +
                "&orgId=${activity.applicationLevel.orgId}"

        intent.data = Uri.parse(url)

        // Extras for the player: the stream is marked as a live session, with no download, no
        // discussion, no seeking offset and watermarking switched on.
        intent.putExtra("FORCE_VIDEO_COMPLETION", false)
        intent.putExtra("IS_DOWNLOADED", false)
        intent.putExtra("INDEX", "disable")
        intent.putExtra("IS_COMPLETED", false)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("SEEK_TO", 0)
        intent.putExtra("ITEM_TITLE", liveSessionTitle)
        intent.putExtra("IS_SAMPLE", false)
        intent.putExtra("ALLOW_DISCUSSION", false)
        intent.putExtra("ITEM_DESCRIPTION", "")
        intent.putExtra("ALLOW_WATER_MARK", true)
        intent.putExtra("ITEM_ID", liveSessionId)
        intent.putExtra("IS_ITEM_DOWNLOADED", false)
        intent.putExtra("IS_ITEM_DOWNLOADABLE", false)
        intent.putExtra("is_live_session", true)

        intent.action = "com.google.android.exoplayer.demo.action.VIEW"

        activity.startActivity(intent)
    }

    fun launchZoomClass(
        liveSessionId: String,
        liveSessionTitle: String,
        response: ZoomMeetingResponse
    ) {

        // All connection details come from the meeting response: join URL, meeting id and
        // password, JWT and SDK key and secret; course and timing extras stay empty or zero.
        val intent = Intent(activity, ZoomLiveClassActivity::class.java)

        intent.putExtra("URL", response.url)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", liveSessionTitle)
        intent.putExtra("TITLE", "")
        intent.putExtra("TIME_TO_LIVE", 0)
        intent.putExtra("IS_STREAM_ENDED", false)
        intent.putExtra("PRE_LIVE_MESSAGE", "")
        intent.putExtra("POST_LIVE_MESSAGE", "")
        intent.putExtra("START_DATE", "")
        intent.putExtra("ZOOM_MEETING_ID", response.meetingId)
        intent.putExtra("ZOOM_PASSWORD", response.meetingPassword)
        intent.putExtra("IS_ZOOM_NATIVE", true)
        intent.putExtra("IS_LIVE", true)
        intent.putExtra("ZOOM_JWT_TOKEN", response.jwtToken)
        intent.putExtra("KEY", response.sdkkey)
        intent.putExtra("SECRET", response.sdksecret)
        intent.putExtra("ITEM_ID", liveSessionId)

        activity.startActivity(intent)
    }

    /**
     * Private, but still callable from SessionLaunchCallback, since a nested Kotlin class can
     * reach its outer class's private members. It passes only the participant auth token from the
     * response, not the Zoom credentials.
     */
    private fun launchDyteClass(
        liveSessionId: String,
        liveSessionTitle: String,
        response: ZoomMeetingResponse
    ) {

        val intent = Intent(activity, DyteLiveClassActivity::class.java)

        intent.putExtra("URL", response.url)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", liveSessionTitle)
        intent.putExtra("TITLE", "")
        intent.putExtra("TIME_TO_LIVE", 0)
        intent.putExtra("IS_STREAM_ENDED", false)
        intent.putExtra("PRE_LIVE_MESSAGE", "")
        intent.putExtra("POST_LIVE_MESSAGE", "")
        intent.putExtra("START_DATE", "")
        intent.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", response.dyteAuthToken)
        intent.putExtra("IS_LIVE", true)
        intent.putExtra("ITEM_ID", liveSessionId)

        activity.startActivity(intent)
    }

    // ==============================
    // ViewHolder
    // ==============================

    class DetailViewHolder(
        private val activity: BaseActivity,
        private val adapter: LiveSessionAdapter,
        private val binding: AnyfeedLiveSessionItemBinding,
        private val showJoin: Boolean,
        private val isDetailed: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set only when the status-chip branch runs during binding; onViewRecycled cancels it
         * through the adapter. The setter is private, so only binding code in this holder can
         * replace it.
         */
        var timer: CountDownTimer? = null
            private set

        fun bindDetail(i: Int, webinarCallback: LiveClassNotesViewModel?) {

            val item = adapter.items[i]

            // The adapter-wide symbol is used for free items, while paid items switch to the
            // symbol for item.currency.
            var s = adapter.currencySymbol
            if (item.isPaid == true) {
                s = AppUtility.getCurrencySymbol(item.currency)
            }

            val imageHeight = when {
                isDetailed -> {
                    // Detailed rows use a fixed 242 dp width, and applyRatio derives the cover
                    // height from it. The new LinearLayout params replace the card's old ones and
                    // add a 25 dp top margin and a 20 dp end margin.
                    val w = GenUtil.dipToPixels(242f)
                    GenUtil.applyRatio(w).also { h ->
                        binding.imageRoot.layoutParams.height = h.toInt()
                        binding.cardView.layoutParams = LinearLayout.LayoutParams(
                            w.toInt(),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(0, GenUtil.toPixels(activity, 25f).toInt(), GenUtil.toPixels(activity, 20f).toInt(), 0)
                        }
                    }
                }

                else -> {
                    val w = adapter.getCardWidth()
                    // Non-detailed rows span the card width from getCardWidth and keep the card's
                    // existing layout params, changing only its width.
                    GenUtil.applyRatio(w).also { h ->
                        binding.cardView.layoutParams.width = w.toInt()
                        binding.imageRoot.layoutParams.height = h.toInt()
                    }
                }
            }

            binding.imageRoot.layoutParams.height = imageHeight.toInt()

            binding.headingText.text = item.title

            binding.dateText.text =
                item.startTime?.let {
                    AppUtility.formatIsoDateWithPattern(it, "dd MMMM yyyy")
                }

            binding.timeText.text =
                "${item.startTime?.let {
                    AppUtility.formatIsoDateWithPattern(it, "hh:mm a")
                }} to ${item.endTime?.let {
                    AppUtility.formatIsoDateWithPattern(it, "hh:mm a")
                }}"

            ImagePicker.loadCourseImage(
                binding.coverImage,
                ImagePicker.buildApiUrl(item.coverPath)
            )

            val chip = binding.genericChip.apply {
                // The chip starts hidden on every bind because holders are reused; a branch below
                // turns it on again only when its case applies.
                isVisible = false
            }

            // Set only when the "registrations closed" label is shown; a registered user hides it again.
            var chipHandled = false

            when {

                // Branch order sets priority: an available recording wins over a full batch, and a
                // full batch wins over the live or countdown status, since when stops at the first
                // match.
                item.zoomResource?.recordingCompleted == true &&
                        item.recordingEnabled == true -> {

                    chip.text = activity.applicationLevel.getLocalizedString(
                        StringRes.recording_available,
                        "recording_available"
                    )

                    chip.setTextColor(activity.getColor(ColorRes.textColorPrimary))
                    chip.setChipBackgroundColorResource(ColorRes.white)
                    chip.setChipStrokeColorResource(ColorRes.white)
                    chip.setChipIconResource(DrawableRes.ic_video_recording)
                    chip.isVisible = true
                }

                // A full batch needs batchSize set whenever batchLimit is true. If it is 30 and
                // registrations is 30, this branch matches.
                item.batchLimit == true &&
                        item.registrations >= item.batchSize!! -> {

                    // The label appears only when isLive is false. In live rows a full batch still
                    // matches this branch, so the chip stays hidden and the status branch below is
                    // skipped.
                    if (!showJoin && !isDetailed) {

                        chip.text = activity.applicationLevel.getLocalizedString(
                            StringRes.registrations_closed,
                            "registrations_closed"
                        )

                        chip.setTextColor(activity.getColor(ColorRes.textColorPrimary))
                        chip.setChipBackgroundColorResource(ColorRes.white)
                        chip.setChipStrokeColorResource(ColorRes.white)
                        chip.setChipIconResource(DrawableRes.ic_lapsed_session)
                        chip.isVisible = true
                        chipHandled = true
                    }
                }

                item.sessionStatus != null && item.startTime != null -> {

                    // The helper fills the chip from the session status and the minutes left until
                    // startTime; the timer it returns is kept so recycling can cancel it.
                    timer = SessionLabelHelper.updateStatusChip(
                        item.recordingEnabled,
                        activity.applicationLevel,
                        chip,
                        item.zoomResource?.recordingCompleted == true,
                        item.sessionStatus,
                        AppUtility.minutesUntil(item.startTime, adapter.dateFormat)
                    )

                }
            }

            // The registered chip appears only in rows of an adapter created with isLive false,
            // where the join controls are not shown.
            if (item.userRegistered == true &&
                !isDetailed &&
                !showJoin
            ) {

                binding.registeredChip.isVisible = true

                // A registered user sees the registered chip in place of the registrations-closed
                // label, so the two never appear together.
                if (chipHandled) {
                    chip.isVisible = false
                }

            } else {

                binding.registeredChip.isVisible = false
            }

            when {

                showJoin -> {

                    when {

                        // Detailed rows always show the button as Join now and enable it only
                        // while the session is LIVE; for any other status it is greyed out and its
                        // click listener does not fire.
                        isDetailed -> {

                            if (SessionStatus.fromValue(item.sessionStatus) == SessionStatus.LIVE) {

                                binding.recordingButton.background =
                                    activity.getDrawable(ColorRes.colorPrimary)

                                binding.recordingButton.isEnabled = true

                            } else {

                                binding.recordingButton.apply {
                                    isEnabled = false
                                    background =
                                        activity.getDrawable(ColorRes.text_color_normal)
                                }
                            }

                            binding.recordingButton.apply {
                                text = activity.applicationLevel.getLocalizedString(
                                    StringRes.join_now,
                                    "join_now"
                                )
                                icon = null
                                isVisible = true
                            }

                            // Clearing the discussion text and hiding the date and time leaves the
                            // detailed live card showing only the join control at the bottom.
                            binding.joinDiscussionButton.text = ""
                            binding.dateTimeLayout.isVisible = false
                        }

                        else -> {

                            when {

                                // Order of checks: a completed recording comes before LIVE, so a
                                // session with a finished recording offers View recording, and
                                // that button stays hidden if recordingEnabled is not true.
                                item.zoomResource?.recordingCompleted == true -> {

                                    binding.recordingButton.apply {
                                        text = activity.applicationLevel.getLocalizedString(
                                            StringRes.view_recording,
                                            "view_recording"
                                        )
                                        isVisible = true
                                        if (item.recordingEnabled != true) {
                                            isVisible = false
                                        }
                                    }

                                    binding.joinDiscussionButton.text = ""
                                }

                                SessionStatus.fromValue(item.sessionStatus) == SessionStatus.LIVE -> {

                                    binding.recordingButton.apply {
                                        text = activity.applicationLevel.getLocalizedString(
                                            StringRes.join_now,
                                            "join_now"
                                        )
                                        isVisible = true
                                    }

                                    binding.joinDiscussionButton.text = ""
                                }

                                else -> {

                                    binding.recordingButton.isVisible = false

                                    binding.joinDiscussionButton.text =
                                        activity.applicationLevel.getLocalizedString(
                                            StringRes.join_discussion,
                                            "join_discussion"
                                        )

                                    binding.joinDiscussionButton.isVisible = true

                                    // The discussion button is hidden whenever the organisation
                                    // string scenesKey is non-empty, even though its label was
                                    // just set.
                                    val scenes =
                                        adapter.sessionUtility.getOrgString("scenesKey")

                                    if (!scenes.isNullOrEmpty()) {
                                        binding.joinDiscussionButton.isVisible = false
                                    }
                                }
                            }

                            // A non-empty whiteboard PDF link shows the notes button and hides the
                            // discussion button, overriding whatever the branches above chose.
                            if (item.zoomResource?.whiteboardPDFLink?.isNotEmpty() == true) {
                                binding.downloadedNotesButton.isVisible = true
                                binding.joinDiscussionButton.isVisible = false
                            } else {
                                binding.downloadedNotesButton.isVisible = false
                            }

                            binding.dateTimeLayout.isVisible = true
                        }
                    }

                    binding.priceLayout.isVisible = false
                    binding.divider.isVisible = true
                    binding.bottomLayout.isVisible = true

                    // Tapping acts on the status at tap time: a LIVE session with id and title
                    // fetches meeting info to join; otherwise a completed recording opens the
                    // player; in any other case nothing happens.
                    binding.recordingButton.setOnClickListener {

                        if (SessionStatus.fromValue(item.sessionStatus) == SessionStatus.LIVE) {

                            if (item.id != null && item.title != null) {

                                adapter.fetchZoomMeeting(
                                    item.id,
                                    item.title,
                                    item.type
                                )
                            }

                        } else if (item.zoomResource?.recordingCompleted == true &&
                            item.id != null &&
                            item.title != null
                        ) {

                            adapter.launchExoPlayer(
                                item.id,
                                item.title
                            )
                        }
                    }

                    binding.downloadedNotesButton.setOnClickListener {

                        // Requires item.id to be non-null when tapped. Nothing happens when the
                        // adapter was built without a LiveClassNotesViewModel.
                        webinarCallback?.downloadVideoNotes(
                            "true",
                            item.id!!
                        )
                    }

                    binding.joinDiscussionButton.setOnClickListener {

                        activity.startActivity(
                            Intent(
                                activity,
                                MessageActivity::class.java
                            )
                        )
                    }

                }
                else -> {

                    binding.divider.isVisible = false
                    binding.bottomLayout.isVisible = false

                    // Discount text and strike-through are reset first because the view may still
                    // carry them from another item.
                    binding.discountText.text = ""
                    binding.discountPercentText.text = ""

                    binding.discountText.paintFlags =
                        binding.discountText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                    if (item.isPaid == true) {

                        // Paid prices are shown only if the organisation allows course purchase,
                        // while free items below always show their free label.
                        binding.priceLayout.isVisible =
                            adapter.sessionUtility.isCoursePurchaseAllowed

                        // A discount is computed only when both mrp and price are present;
                        // otherwise discount is null and the MRP alone is shown as the price.
                        val discount =
                            if (item.mrp != null && item.price != null)
                                GenUtil.percentOff(
                                    item.mrp.toDouble(),
                                    item.price.toDouble()
                                )
                            else null

                        // Any positive discount shows the price with the struck-through MRP beside
                        // it. The percent label needs at least 1.0, so 0.4 shows no label and 24.6
                        // is rounded to 25.
                        if (discount != null && discount > 0.0) {

                            binding.priceText.text =
                                "$s${item.price}"

                            binding.discountText.text =
                                "$s${item.mrp}"

                            binding.discountText.paintFlags =
                                binding.discountText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                            if (discount >= 1.0) {

                                binding.discountPercentText.text =
                                    "${discount.roundToInt()}${activity.applicationLevel.getLocalizedString(
                                        StringRes.percent_off_post,
                                        "percent_off_post"
                                    )}"
                            }

                        } else {

                            binding.priceText.text =
                                "$s${item.mrp}"
                        }

                    } else {

                        binding.priceLayout.isVisible = true

                        binding.priceText.text =
                            activity.applicationLevel.getLocalizedString(
                                StringRes.free,
                                "free"
                            )
                    }

                }
            }

            // Opens the landing page only when the adapter is not live; live rows ignore card taps
            // and act only through their buttons.
            binding.cardView.setOnClickListener {
                adapter.onItemClick(item, it)
            }
        }
    }

    private fun onItemClick(item: LiveSessionModel, it: View) {
        // The landing page receives only the session id as ITEM_ID; item.id may be null here and
        // is passed as it is.
        if (!isLive) {
            val intent = Intent(activity, LiveSessionsLandingPageActivity::class.java)
            intent.putExtra("ITEM_ID", item.id)
            activity.startActivity(intent)
        }
    }

    class CardViewHolder(
        private val activity: BaseActivity,
        private val adapter: LiveSessionAdapter,
        private val binding: LiveSessionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set only by the status-chip branch and cancelled by the adapter's onViewRecycled.
         */
        var timer: CountDownTimer? = null
            private set

        fun bind(i: Int) {

            val item = adapter.items[i]
            var s = adapter.currencySymbol

            if (item.isPaid == true) {
                s = AppUtility.getCurrencySymbol(item.currency)
            }

            val width: Float

            // Width depends on the list size: more than one item gives a fixed 242 dp card so
            // several fit side by side, and a single item spans the card width from getCardWidth.
            if (adapter.items.size > 1) {

                width = GenUtil.dipToPixels(242f).toFloat()
                val h = GenUtil.applyRatio(width)

                binding.card.layoutParams.width = width.toInt()
                binding.imageRoot.layoutParams.height = h.toInt()

            } else {

                width = adapter.getCardWidth()
                val h = GenUtil.applyRatio(width)

                binding.card.layoutParams.width = width.toInt()
                binding.imageRoot.layoutParams.height = h.toInt()
            }

            // These LinearLayout params replace the card's params set just above, keeping the same
            // width and adding a 24 dp end margin between cards.
            val layoutParams = LinearLayout.LayoutParams(
                width.toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            layoutParams.setMargins(
                0,
                0,
                GenUtil.toPixels(activity, 24f).toInt(),
                GenUtil.toPixels(activity, 0f).toInt()
            )

            binding.card.layoutParams = layoutParams

            binding.headingText.text = item.title

            binding.dateText.text = item.startTime?.let {
                AppUtility.formatIsoDateWithPattern(it, "dd MMMM yyyy")
            }

            binding.timeText.text =
                "${item.startTime?.let {
                    AppUtility.formatIsoDateWithPattern(it, "hh:mm a")
                }} to ${item.endTime?.let {
                    AppUtility.formatIsoDateWithPattern(it, "hh:mm a")
                }}"

            ImagePicker.loadCourseImage(
                binding.cover,
                ImagePicker.buildApiUrl(item.coverPath)
            )

            // Text is cleared as well as hidden, so a reused row never shows the previous item's
            // label.
            val chip = binding.genericChip.apply {
                text = ""
                isVisible = false
            }

            // Set only when the "registrations closed" label is shown; a registered user hides it again.
            var chipHandled = false

            // Unlike the detail holder, there is no recording-available case here, and the
            // registrations-closed label shows for any full batch. batchSize must be non-null
            // whenever batchLimit is true.
            when {

                item.batchLimit == true &&
                        item.registrations >= item.batchSize!! -> {

                    chip.text = activity.applicationLevel.getLocalizedString(
                        StringRes.registrations_closed,
                        "registrations_closed"
                    )

                    chip.setTextColor(activity.getColor(ColorRes.textColorPrimary))
                    chip.setChipBackgroundColorResource(ColorRes.white)
                    chip.setChipStrokeColorResource(ColorRes.white)
                    chip.setChipIconResource(DrawableRes.ic_lapsed_session)
                    chip.isVisible = true
                    chipHandled = true
                }

                item.sessionStatus != null && item.startTime != null -> {

                    timer = SessionLabelHelper.updateStatusChip(
                        item.recordingEnabled,
                        activity.applicationLevel,
                        chip,
                        item.zoomResource?.recordingCompleted == true,
                        item.sessionStatus,
                        AppUtility.minutesUntil(item.startTime,adapter.dateFormat)
                    )

                }
            }

            // The registered chip shows for every registered user here, and it hides the
            // registrations-closed label if that was just shown.
            if (item.userRegistered == true) {

                binding.registeredChip.isVisible = true

                if (chipHandled) {
                    chip.isVisible = false
                }

            } else {

                binding.registeredChip.isVisible = false
            }

            binding.dateText.isVisible = true
            binding.timeText.isVisible = true

            binding.discountText.text = ""
            binding.discountPercentText.text = ""

            binding.discountText.paintFlags =
                binding.discountText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

            // Price rules match the detail holder: purchase permission controls paid prices, at
            // least 1% discount adds a rounded percent label, and free items always show the free
            // text.
            if (item.isPaid == true) {

                binding.priceLayout.isVisible =
                    adapter.sessionUtility.isCoursePurchaseAllowed

                val discount =
                    if (item.mrp != null && item.price != null)
                        GenUtil.percentOff(
                            item.mrp.toDouble(),
                            item.price.toDouble()
                        )
                    else null

                if (discount != null && discount > 0.0) {

                    binding.priceText.text =
                        "$s${item.price}"

                    binding.discountText.text =
                        "$s${item.mrp}"

                    binding.discountText.paintFlags =
                        binding.discountText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    if (discount >= 1.0) {

                        binding.discountPercentText.text =
                            "${discount.roundToInt()}${activity.applicationLevel.getLocalizedString(
                                StringRes.percent_off_post,
                                "percent_off_post"
                            )}"
                    }

                } else {

                    binding.priceText.text =
                        "$s${item.mrp}"
                }

            } else {

                binding.priceLayout.isVisible = true

                binding.priceText.text =
                    activity.applicationLevel.getLocalizedString(
                        StringRes.free,
                        "free"
                    )
            }

            binding.card.setOnClickListener {
                adapter.onCardClick(item, it)
            }
        }
    }

    /**
     * Same behaviour as onItemClick: the landing page opens only when isLive is false.
     */
    private fun onCardClick(item: LiveSessionModel, it: View) {
        if (!isLive) {
            val intent = Intent(activity, LiveSessionsLandingPageActivity::class.java)
            intent.putExtra("ITEM_ID", item.id)
            activity.startActivity(intent)
        }
    }

    /**
     * Holds what the launch methods need until the meeting info arrives, so the id, title and
     * session type survive the request.
     */
    class SessionLaunchCallback(
        private val sessionType: String?,
        private val adapter: LiveSessionAdapter,
        private val liveSessionId: String,
        private val liveSessionTitle: String
    ) : ReaderApi.ZoomMeetingInfoCallback {

        override fun onSuccess11(response: ZoomMeetingResponse) {

            // Only the type webinarV2 opens the Dyte screen; null, empty or any other type falls
            // back to the Zoom screen.
            if (!sessionType.isNullOrEmpty() && sessionType == "webinarV2") {

                adapter.launchDyteClass(
                    liveSessionId,
                    liveSessionTitle,
                    response
                )

            } else {

                adapter.launchZoomClass(
                    liveSessionId,
                    liveSessionTitle,
                    response
                )
            }
        }

        /**
         * The error details are not used: the user sees only the localized generic failure toast,
         * and no screen is opened.
         */
        override fun onError(error: ErrorInfo?) {

            Toast.makeText(
                adapter.activity,
                adapter.activity.applicationLevel.getLocalizedString(
                    StringRes.somethingwentwrong,
                    "somethingwentwrong"
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
