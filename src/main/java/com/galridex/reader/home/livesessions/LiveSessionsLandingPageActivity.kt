/*
 * Shows the landing page for one live session. It sends the ITEM_ID extra to LiveSessionsViewModel
 * and lets renderState either show a shimmer placeholder or pass a loaded LiveSessionModel to
 * bindSession, which copies its flags, price and content into fields and views. Those fields then
 * drive handleRegisterAction, which compares the register button's current text with localized
 * labels to choose between joining a meeting, playing a recording, free registration, the payment
 * flow or a community page. The description is rendered as HTML in a WebView whose client
 * schedules the final section visibility update, and a separate SceneViewModel supplies the
 * community page URL. Intent extras can ask for registration or an order confirmation sheet to
 * open on their own once data arrives.
 */
package com.galridex.reader.home.livesessions

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.chat.ProgressDialogHelper
import app.drawer.WebinarRegistrationDialog
import app.livesessions.ui.HostPagerAdapter
import app.livesessions.ui.LiveSessionsViewState
import app.livesessions.ui.OutcomesAdapter
import app.livesessions.ui.TestimonialPagerAdapter
import app.ui.binding.LiveSessionsLandingBinding
import app.viewmodel.SceneViewModel

import com.community.activities.MessageActivity
import com.galridex.reader.activity.DyteLiveClassActivity
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.activity.NewsLinkActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.activity.ZoomLiveClassActivity
import com.galridex.reader.customviews.ViewTooltip
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.ShoppingCartOrderEntity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.models.ZoomMeetingResponse
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.ServerUrls
import com.galridex.reader.utility.SessionUtility
import com.galridex.reader.utility.showLongToast
import com.galridex.reader.utility.showShortToast

import com.galridex.reader.utility.KeyboardUtils
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress

import resources.R

import java.text.SimpleDateFormat
import java.util.HashMap

import org.json.JSONObject

/**
 * Runs the MVI render loop through BaseMviActivity. It also receives callbacks from the order
 * confirmation sheet and the webinar registration dialog that this screen opens, so both feed back
 * into the same registration logic.
 */
class LiveSessionsLandingPageActivity : BaseMviActivity<LiveSessionsViewState, LiveSessionsIntent, LiveSessionsViewModel>(), OrderBottomSheet.Listener, WebinarRegistrationDialog.WebinarListener {

    lateinit var binding: LiveSessionsLandingBinding
    private var itemId: String? = null
    private var itemType: String? = null
    private var itemTitle: String? = null
    private var price: Double? = null
    private var mrp: String? = null
    /**
     * Starts from the organisation currency code held in the session, or from the resource symbol
     * when that is null. bindSession replaces it with the symbol for the session's own currency
     * whenever the session is paid.
     */
    private var currencySymbol: String = SessionUtility.getInstance(this).organisationCurrencyCode
        ?: resources.getString(R.string.currency_symbol)
    /**
     * Parses the session start time for AppUtils.minutesUntil. The pattern expects timestamps with
     * milliseconds and a numeric zone offset such as +0530.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

    private var loggedIn: Boolean = false
    private var userRegistered: Boolean = false
    private var batchFull: Boolean = false
    private var recordingEnabled: Boolean = false
    private var recordingCompleted: Boolean = false
    private var whiteboardPdfLink: String? = null
    private var paid: Boolean = false
    private var priceText: String? = null
    private var sessionStatus: String? = null
    /**
     * Holds what AppUtils.minutesUntil returns for the start time and is handed to
     * SessionLabelHelper to pick chip and button labels. It stays -1 until bindSession runs.
     */
    private var startTimeMillis: Long = -1L

    /**
     * bindSession sets these section flags from whether each optional part of the model has
     * content, and applyVisibilityUpdate reads them to show or hide the matching views.
     */
    private var hasDescription = false
    private var hasOutcomes = false
    private var hasTestimonials = false
    private var hasHosts = false
    /**
     * Set only when the batch is full and the session status is EXPIRED.
     */
    private var sessionLapsed = false
    /**
     * One-shot flags taken from the intent. bindSession clears each one after acting on it, so a
     * later pull-to-refresh does not repeat the registration or the sheet.
     */
    private var triggerRegistration = false
    private var showBottomSheet = false
    private var orderId: String? = null
    /**
     * Percent off computed from mrp and price for paid sessions. It becomes null if either value
     * is missing, and its text form goes into the cart item.
     */
    private var discountPercent: Double? = 0.0
    private var currencyCode: String? = null
    private var thumbnailUrl: String = ""
    private var outcomeColors: HashMap<String, String> = hashMapOf()
    /**
     * Organisation setting read in onCreate. When it is non-empty, community invites open a
     * SceneViewModel web page instead of MessageActivity, and some register buttons are hidden.
     */
    private var scenesKey: String? = null

    /**
     * Created in registerDownloadReceiver and kept in this field for as long as the activity holds
     * it.
     */
    private var downloadReceiver: BroadcastReceiver? = null

    override val viewModel: LiveSessionsViewModel by viewModels()
    private lateinit var homeViewModel: SceneViewModel

    /**
     * Only LiveSessionsViewState is handled and any other type is ignored. Every pass stops the
     * refresh spinner first, so a pull-to-refresh ends whatever the result is.
     */
    override fun renderState(state: Any?) {
        val viewState = state as? LiveSessionsViewState ?: return
        binding.refreshLayout.isRefreshing = false

        when (val result = viewState.liveSessionResult) {
            is LiveSessionResult.Loading -> {
                // Loading shows the shimmer and hides content with INVISIBLE rather than GONE, so
                // the layout keeps its size while data arrives.
                binding.shimmerLayout.root.visibility = View.VISIBLE
                binding.thumbnailRoot.visibility = View.INVISIBLE
                binding.titleLabel.visibility = View.INVISIBLE
                binding.dateTimeSection.visibility = View.INVISIBLE
                binding.priceSection.visibility = View.INVISIBLE
                binding.aboutSessionLabel.visibility = View.INVISIBLE
                binding.txtDescription.visibility = View.INVISIBLE
                binding.outcomeLabel.visibility = View.INVISIBLE
                binding.outcomeList.visibility = View.INVISIBLE
                binding.testimonialLabel.visibility = View.INVISIBLE
                binding.bottomSection.visibility = View.INVISIBLE
            }
            is LiveSessionResult.Success -> bindSession(result.liveSession)
            is LiveSessionResult.Empty -> {
                // Empty reveals the static sections without binding any data.
                // updateRegisterVisibility then decides the price and bottom sections from the
                // current paid flag.
                binding.shimmerLayout.root.visibility = View.GONE
                binding.thumbnailRoot.visibility = View.VISIBLE
                binding.titleLabel.visibility = View.VISIBLE
                binding.dateTimeSection.visibility = View.VISIBLE
                updateRegisterVisibility()
                binding.aboutSessionLabel.visibility = View.VISIBLE
                binding.txtDescription.visibility = View.VISIBLE
                binding.outcomeLabel.visibility = View.VISIBLE
                binding.outcomeList.visibility = View.VISIBLE
                binding.testimonialLabel.visibility = View.VISIBLE
            }
            // An error or no result yet leaves the screen as it is
            is LiveSessionResult.Error, null -> {}
        }
    }

    /**
     * Order matters here. The binding must exist before bindStrings and the listeners, itemId must
     * be read from the intent before loadLiveSessionData sends it, and scenesKey is read before
     * any state can reach bindSession.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = LiveSessionsLandingBinding.inflate(layoutInflater)
        homeViewModel = ViewModelProvider(this)[SceneViewModel::class.java]
        scenesKey = sessionUtility.getOrgString("scenesKey")
        setContentView(binding.root)

        bindStrings()
        readIntentExtras()
        setupListeners()
        loadLiveSessionData()
        observeHomeViewModel()
        // Registers for system download-complete broadcasts. Each broadcast passes its download
        // id, or -1 when the extra is absent, to the view model.
        registerDownloadReceiver(viewModel)
    }

    /**
     * Called by OrderBottomSheet with the label it showed, and routed through the same dispatch as
     * a tap on the register button. The label must equal one of the localized strings in
     * handleRegisterAction. The non-null assertions require bindSession to have run already.
     */
    override fun onButtonLabelClick(buttonLabel: String) {
        handleRegisterAction(
            sessionUtility.isLoggedIn(),
            recordingCompleted, paid, userRegistered,
            priceText!!, sessionStatus!!, startTimeMillis, buttonLabel
        )
    }

    /**
     * Registration dialog path. It sends the user to email or phone login and tags the source as
     * this live session through the sourceId and GO_TO_TAB extras. The post-payment and signup
     * flags are added only in the checkout-v2 flow. This screen finishes, so it is rebuilt after
     * login.
     */
    override fun onRegister() {
        val intent = Intent(this, EmailPhoneLoginActivity::class.java).apply {
            putExtra("IS_CART_READY", "false")
            putExtra("source", "livesession")
            putExtra("sourceId", itemId)
            putExtra("GO_TO_TAB", "LIVE_SESSIONS")
            putExtra("is_login_with_email_otp", true)
            if (sessionUtility.isCheckoutV2LoginSignupFlow) {
                putExtra("IS_POST_PAYMENT", true)
                putExtra("trigger_registration", true)
                putExtra("SIGN_UP_FIELD_REQUIRED", true)
            }
        }
        startActivity(intent)
        finish()
    }

    /**
     * Dialog cancel path. It goes to the plain login screen with the same source extras but
     * without the OTP and checkout-v2 flags, and also finishes this screen.
     */
    override fun onCancel() {
        val intent = Intent(this, LoginActivity::class.java).apply {
            putExtra("IS_CART_READY", "false")
            putExtra("source", "livesession")
            putExtra("sourceId", itemId)
            putExtra("GO_TO_TAB", "LIVE_SESSIONS")
        }
        startActivity(intent)
        finish()
    }

    /**
     * Uses a browser custom tab when AppUtils returns one; otherwise opens the in-app
     * WebviewActivity with the given title and URL.
     */
    override fun openUrl(url: String, title: String) {
        val customTabIntent = AppUtils.getBrowserCustomTabIntent(this)
        if (customTabIntent != null) {
            customTabIntent.launchUrl(this, Uri.parse(url))
        } else {
            startActivity(Intent(this, WebviewActivity::class.java).apply {
                putExtra("TITLE", title)
                putExtra("URL", url)
            })
        }
    }

    /**
     * Fills the static labels through applicationLevel.getLabel, passing each label's resource id
     * together with its key string.
     */
    private fun bindStrings() {
        binding.hostLabel.text = applicationLevel.getLabel(R.string.more_about_the_host, "more_about_the_host")
        binding.testimonialLabel.text = applicationLevel.getLabel(R.string.testimonials, "testimonials")
        binding.outcomeLabel.text = applicationLevel.getLabel(R.string.outcome_label, "outcome_label")
        binding.aboutSessionLabel.text =
            applicationLevel.getLabel(R.string.about_this_webinar, "about_this_webinar")
        binding.registeredChip.text =
            applicationLevel.getLabel(R.string.registered_label, "registered_label")
        binding.genericChip.text =
            applicationLevel.getLabel(R.string.webinar_will_begin_soon, "webinar_will_begin_soon")
    }

    /**
     * Only the presence of trigger_registration and show_bottom_sheet matters, not their values.
     * ORDER_ID is read only along with show_bottom_sheet, and bindSession shows the sheet only
     * when it is non-null.
     */
    private fun readIntentExtras() {
        itemId = intent.getStringExtra("ITEM_ID")
        if (intent?.hasExtra("trigger_registration") == true) triggerRegistration = true
        if (intent?.hasExtra("show_bottom_sheet") == true) {
            showBottomSheet = true
            orderId = intent.getStringExtra("ORDER_ID")
        }
    }

    /**
     * A posted scene URL opens the community web page and a posted error shows a toast. Both
     * handlers dismiss the progress dialog that refreshHome2 opened.
     */
    private fun observeHomeViewModel() {
        homeViewModel.scenesUrl2.observe(this) { openWebPage(it) }
        homeViewModel.errorMessage.observe(this) { openUrlMessage(it) }
    }

    /**
     * In the checkout-v2 flow the back button first starts HomeActivity in a cleared new task and
     * finishes. onBackPressed is called in both cases.
     */
    private fun setupListeners() {
        binding.backButton.setOnClickListener {
            if (sessionUtility.isCheckoutV2LoginSignupFlow) {
                val intent = Intent(this, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                finish()
            }
            onBackPressed()
        }
        // Pull-to-refresh sends the same load intent again. renderState stops the spinner when the
        // next state arrives.
        binding.refreshLayout.setOnRefreshListener { loadLiveSessionData() }
    }

    /**
     * Sends the current login state together with itemId, which is null if ITEM_ID was not
     * supplied.
     */
    private fun loadLiveSessionData() {
        viewModel.handleEvent(
            LiveSessionsIntent.LoadLiveSession(
                sessionUtility.isLoggedIn(),
                itemId
            )
        )
    }

    // ── Bind full session data into views ─────────────────────────────────

    private fun bindSession(model: LiveSessionModel) {
        // The cover width is the screen width minus what GenUtil.toPixels returns for 40, and
        // GenUtil.applyRatio derives the height from that width. For example, if toPixels gives
        // 120 on a 1080px-wide screen, the cover is 960px wide.
        val screenWidth = GenUtil.getScreenWidth(this).toFloat()
        val margin = GenUtil.toPixels(this, 40f)
        val coverWidth = screenWidth - margin
        val coverHeight = GenUtil.applyRatio(coverWidth).toInt()

        binding.thumbnailRoot.layoutParams.width = coverWidth.toInt()
        binding.coverImage.layoutParams.height = coverHeight

        // Nullable model flags are compared with == true, so a null flag counts as false.
        recordingEnabled = model.recordingEnabled == true
        recordingCompleted = model.zoomResource?.recordingCompleted == true
        whiteboardPdfLink = model.zoomResource?.whiteboardPDFLink

        // A non-empty whiteboard PDF link reveals the secondary button and colours it. Its click
        // asks the view model for the live notes.
        if (!whiteboardPdfLink.isNullOrEmpty()) {
            binding.registerBtn2.visibility = View.VISIBLE
            binding.registerBtn2.setBackgroundColor(
                ContextCompat.getColor(
                    applicationLevel,
                    R.color.colorPrimary40
                )
            )
            binding.registerBtn2.setTextColor(
                ContextCompat.getColor(
                    applicationLevel,
                    R.color.white
                )
            )
        }
        // Only paid sessions change the currency. Free sessions keep the organisation symbol, and
        // currencyCode stays null.
        itemType = model.type
        paid = model.isPaid == true
        if (paid) {
            currencyCode = model.currency
            currencySymbol = AppUtils.getCurrencySymbol(model.currency)
        }
        userRegistered = model.userRegistered == true
        loggedIn = sessionUtility.isLoggedIn()
        // Built as the symbol followed by the model price, so a price of 499 with the symbol $
        // gives $499. The paid labels in handleRegisterAction are formatted with this same text,
        // so the two must stay in step.
        priceText = "$currencySymbol${model.price}"
        sessionStatus = model.sessionStatus
        startTimeMillis = AppUtils.minutesUntil(model.startTime, dateFormat)
        thumbnailUrl = ImagePicker.buildApiUrl(model.coverPath)

        ImagePicker.loadCourseImage(binding.coverImage, thumbnailUrl)

        // ── Status chip ───────────────────────────────────────────────
        val chip = binding.genericChip
        // A batch counts as full only when batchLimit is true and registrations reach batchSize.
        // The !! requires batchSize whenever batchLimit is true. For example, with batchSize 50
        // and 50 registrations, this branch runs.
        if (model.batchLimit == true && model.registrations >= model.batchSize!!) {
            batchFull = true
            // In a full batch, a registered user is offered the community invite unless a
            // whiteboard link exists. When a scenes key is set, the register button is hidden.
            if (userRegistered) {
                if (!scenesKey.isNullOrEmpty()) binding.registerBtn.visibility = View.GONE
                if (whiteboardPdfLink.isNullOrEmpty()) {
                    binding.registerBtn.text =
                        applicationLevel.getLabel(R.string.claim_invite_to_community, "claim_invite_to_community")
                }
                binding.hurryUpLabel.text =
                    applicationLevel.getLabel(
                        R.string.start_learning_with_the_members,
                        "start_learning_with_the_members"
                    )
            } else {
                // In a full batch, an unregistered user sees the get-notified label. The button is
                // hidden only for logged-in users when a scenes key exists.
                if (!scenesKey.isNullOrEmpty() && loggedIn) binding.registerBtn.visibility = View.GONE
                binding.registerBtn.text =
                    applicationLevel.getLabel(R.string.get_notified_for_upcoming_session, "get_notified_for_upcoming_session")
                binding.hurryUpLabel.text =
                    applicationLevel.getLabel(R.string.batch_size_is_full, "batch_size_is_full")
            }
            // A full batch with EXPIRED status shows the lapsed chip and sets sessionLapsed.
            // Otherwise the chip says registrations are closed and is hidden for registered users.
            if (SessionStatus.fromValue(sessionStatus) == SessionStatus.EXPIRED) {
                chip.text = applicationLevel.getLabel(R.string.webinar_lapsed, "webinar_lapsed")
                chip.setTextColor(getColor(R.color.textColorPrimary))
                chip.setChipBackgroundColorResource(R.color.white)
                chip.setChipStrokeColorResource(R.color.white)
                chip.setChipIconResource(R.drawable.ic_lapsed_session)
                chip.visibility = View.VISIBLE
                sessionLapsed = true
            } else {
                chip.text =
                    applicationLevel.getLabel(R.string.registrations_closed, "registrations_closed")
                chip.setTextColor(getColor(R.color.textColorPrimary))
                chip.setChipBackgroundColorResource(R.color.white)
                chip.setChipStrokeColorResource(R.color.white)
                chip.setChipIconResource(R.drawable.ic_lapsed_session)
                if (userRegistered) chip.visibility = View.GONE else chip.visibility =
                    View.VISIBLE
            }
        } else {
            // When the batch is not full, SessionLabelHelper sets the chip from the recording
            // state, status and start time. A null status leaves the chip untouched.
            sessionStatus?.let {
                SessionLabelHelper.updateStatusChip(
                    recordingEnabled,
                    applicationLevel, chip, recordingCompleted, it, startTimeMillis
                )
            }
        }

        // ── Register / watch button ───────────────────────────────────
        if (!batchFull)
            // Register controls are bound only when the batch is not full, because the full-batch
            // branch above has already set the button text and the hurry label.
            sessionStatus?.let {
                SessionLabelHelper.bindRegisterControls(
                    recordingEnabled,
                    applicationLevel,
                    binding.registerBtn,
                    binding.registerBtn2,
                    binding.hurryUpLabel, recordingCompleted,
                    whiteboardPdfLink, paid, userRegistered, priceText!!, it, startTimeMillis
                )
            }
        // The click reads the button's text at click time, so whichever label was bound last
        // decides the action. sessionStatus must be non-null by then.
        binding.registerBtn.setOnClickListener {
            handleRegisterAction(
                sessionUtility.isLoggedIn(),
                recordingCompleted, paid, userRegistered,
                priceText!!, sessionStatus!!,
                startTimeMillis, binding.registerBtn.text.toString()
            )
        }
        // itemId must be non-null here. The view model handles the result of the notes request.
        binding.registerBtn2.setOnClickListener {
            viewModel.requestLiveNotes("true",itemId!!)
        }

        // ── Registered chip ───────────────────────────────────────────
        if (sessionUtility.isLoggedIn() && model.userRegistered == true) {
            // For a registered user of an expired session, the lapsed tooltip is attached to the
            // status chip, not to the registered chip.
            if (SessionStatus.fromValue(sessionStatus) == SessionStatus.EXPIRED) chip.setOnClickListener {
                showLapsedTooltip()
            }
            binding.registeredChip.visibility = View.VISIBLE
        } else binding.registeredChip.visibility = View.GONE

        // ── Basic info ────────────────────────────────────────────────
        itemTitle = model.title
        binding.titleLabel.text = model.title
        // Dates are formatted from the ISO start and end times. The time range joins the two
        // formatted results around " to ", and each let yields null when its time is missing.
        binding.dateLabel.text = model.startTime?.let { AppUtils.formatIsoDateWithPattern(it, "dd MMMM yyyy") }
        binding.timeLabel.text = (model.startTime?.let { AppUtils.formatIsoDateWithPattern(it, "hh:mm a") } + " to " + model.endTime?.let { AppUtils.formatIsoDateWithPattern(it, "hh:mm a") } )

        // ── Webview desc ───────────────────────────────────────────
        if (!model.description.isNullOrEmpty()) {
            // The description is revealed later. loadDescription renders the HTML, and the WebView
            // client's onPageFinished schedules the visibility update.
            hasDescription = true
            loadDescription(model.description)
        } else {
            // Without a description no page load happens, so the delayed update is scheduled near
            // the end of bindSession instead.
            hasDescription = false
        }

        // ── Pricing ───────────────────────────────────────────────────
        binding.discountLabel.text = ""
        // The discount views are reset on every bind, so a refresh does not keep an old discount
        // or strike-through.
        binding.discountPercent.text = ""
        // Clears only the strike-through bit by AND-ing with its inverse, leaving the other paint
        // flags as they were.
        binding.discountLabel.paintFlags = binding.discountLabel.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        if (model.isPaid == true) {
            // The discount is computed only when both mrp and price exist; otherwise
            // discountPercent becomes null and the plain mrp is shown as the price.
            discountPercent = model.mrp?.let { mrpValue ->
                model.price?.let { GenUtil.percentOff(mrpValue.toDouble(), it.toDouble()) }
            }
            // With a positive discount, the price is shown next to the struck-through mrp. The
            // percent text appears only from 1 upward and is rounded, so if GenUtil.percentOff
            // returns 33.4, the label shows 33 followed by the localized suffix.
            if (discountPercent != null && discountPercent!! > 0) {
                binding.priceLabel.text = currencySymbol + model.price
                binding.discountLabel.text = currencySymbol + model.mrp
                binding.discountLabel.paintFlags = binding.discountLabel.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if (discountPercent!! >= 1)
                    binding.discountPercent.text =
                        Math.round(discountPercent!!).toString() + applicationLevel.getLabel(
                            R.string.percent_off_post,
                            "percent_off_post"
                        )
            } else binding.priceLabel.text = currencySymbol + model.mrp
            // price and mrp are kept for the cart item that startPaymentFlow builds, with mrp held
            // as text.
            price = model.price; mrp = "${model.mrp}"
        } else {
            // Free sessions show the free label and make the price section visible.
            // updateRegisterVisibility keeps it visible because paid is false.
            binding.priceSection.visibility = View.VISIBLE
            binding.priceLabel.text = applicationLevel.getLabel(R.string.free, "free")
        }
        // ── outcomes ──────────────────────────────────────
        if (!model.outcomes.isNullOrEmpty()) {
            hasOutcomes = true
            // Each bind takes a fresh colour map from GenUtil and hands it to OutcomesAdapter
            // together with the outcomes.
            outcomeColors = GenUtil.iconCodePoints()
            binding.outcomeList.layoutManager = WrapContentLinearLayoutManager(
                this,
                RecyclerView.VERTICAL, false
            )
            binding.outcomeList.adapter = OutcomesAdapter(this, outcomeColors, model.outcomes)
        } else {
            hasOutcomes = false
        }

        // ── testimonials ──────────────────────────────────────
        if (!model.testimonials.isNullOrEmpty()) {
            hasTestimonials = true
            // Turns off clipping to padding so pages may draw into the pager's padding area.
            binding.testimonialSlider.setClipToPadding(false)
            binding.testimonialSlider.adapter = TestimonialPagerAdapter(
                supportFragmentManager,
                model.testimonials,
                false
            )
            // Links the dots indicator to the pager once the pager has its adapter.
            binding.testimonialDotsIndicator.setViewPager(binding.testimonialSlider)
        } else {
            hasTestimonials = false
        }

        // ── hosts ────────────────────────────────────────
        if (!model.hosts.isNullOrEmpty()) {
            hasHosts = true
            binding.hostsSlider.setClipToPadding(false)
            binding.hostsSlider.adapter = HostPagerAdapter(
                supportFragmentManager,
                model.hosts!!
            )
            binding.hostsDotsIndicator.setViewPager(binding.hostsSlider)
        } else {
            hasHosts = false
        }

        // ── Auto-trigger registration or order sheet requested through the intent ──────
        if (triggerRegistration && !userRegistered && !batchFull) {
            // Auto-registration from the intent runs only for an unregistered user when the batch
            // has room. It uses the register button's current label exactly as a tap would, and
            // clears the flag first so later binds skip it.
            triggerRegistration = false
            handleRegisterAction(
                userLoggedIn = sessionUtility.isLoggedIn(),
                recordingCompleted = recordingCompleted,
                paid = paid,
                userRegistered = userRegistered,
                priceText = priceText!!,
                sessionStatus = sessionStatus!!,
                startTimeMillis = startTimeMillis,
                buttonText = binding.registerBtn.text.toString()
            )
        } else if (showBottomSheet) {
            // The order sheet path treats the user as registered. It sets the registration mode,
            // recomputes the label as registered and shows the registered chip. The sheet appears
            // only when the label is not the hide label and ORDER_ID was given.
            showBottomSheet = false
            userRegistered = true
            sessionUtility.userRegistrationMode = "loggedIn"
            val buttonLabel = SessionLabelHelper.getButtonLabel(
                recordingEnabled, applicationLevel, recordingCompleted, paid, true,
                priceText, sessionStatus, startTimeMillis
            )
            binding.registeredChip.visibility = View.VISIBLE
            if (buttonLabel == applicationLevel.getLabel(R.string.hide, "hide")) {
                binding.registerBtn.visibility = View.GONE
                binding.hurryUpLabel.visibility = View.GONE
            } else {
                binding.registerBtn.visibility = View.VISIBLE
                binding.hurryUpLabel.visibility = View.VISIBLE
                orderId?.let {
                    showOrderBottomSheet(
                        it,
                        buttonLabel
                    )
                }
            }
        }
        // Without a description the delayed update is scheduled here; otherwise onPageFinished
        // schedules it. updateRegisterVisibility runs at once so the price and bottom sections
        // match the paid flag immediately.
        if (!hasDescription) scheduleVisibilityUpdate()
        updateRegisterVisibility()
    }

    /**
     * Chooses an action by comparing buttonText with localized labels, so it acts only when the
     * text equals one of these strings; unmatched text does nothing. priceText is used to format
     * the paid labels and to recompute the label. userLoggedIn decides whether the free and notify
     * branches act directly or open the registration dialog.
     */
    private fun handleRegisterAction(
        userLoggedIn: Boolean, recordingCompleted: Boolean, paid: Boolean,
        userRegistered: Boolean, priceText: String,
        sessionStatus: String, startTimeMillis: Long, buttonText: String
    ) {
        KeyboardUtils.hideKeyboard(this, binding.registerBtn)
        when (buttonText) {
            applicationLevel.getLabel(R.string.join_now, "join_now") -> {
                // Join fetches the meeting info first and launches only on success, reading itemId
                // again when the callback runs. On an error, the user sees a generic toast.
                ReaderApi.fetchZoomMeetingInfo(itemId, object : ReaderApi.ZoomMeetingInfoCallback {
                    override fun onSuccess11(response: ZoomMeetingResponse) {
                        itemId?.let { launchMeeting(it, response) }
                    }

                    override fun onError(error: ErrorInfo?) {
                        Toast.makeText(
                            applicationContext,
                            applicationLevel.getLabel(
                                R.string.somethingwentwrong,
                                "somethingwentwrong"
                            ), Toast.LENGTH_LONG
                        ).show()
                    }
                })
            }

            applicationLevel.getLabel(
                R.string.watch_recording,
                "watch_recording"
            ) -> startActivity(Intent(this, ExoPlayerActivity::class.java).apply {
                // The playback URL is the HLS index for this session under BASE_URL. The auth
                // token, user id and org id are added as query parameters.
                data =
                    Uri.parse("${ServerUrls.getServerUrl("BASE_URL")}livesession/$itemId/index.m3u8?mobile=mobile&os=android&authToken=${applicationLevel.authToken}&userId=${applicationLevel.userId}&orgId=${applicationLevel.orgId}")
                putExtra("FORCE_VIDEO_COMPLETION", false)
                putExtra("IS_DOWNLOADED", false)
                putExtra("INDEX", "disable")
                putExtra("IS_COMPLETED", false)
                putExtra("COURSE_ID", "")
                putExtra("COURSE_TYPE", "")
                putExtra("SEEK_TO", 0)
                putExtra("ITEM_TITLE", itemTitle)
                putExtra("IS_SAMPLE", false)
                putExtra("ALLOW_DISCUSSION", false)
                putExtra("ITEM_DESCRIPTION", "")
                putExtra("ALLOW_WATER_MARK", true)
                putExtra("ITEM_ID", itemId)
                putExtra("IS_ITEM_DOWNLOADED", false)
                putExtra("IS_ITEM_DOWNLOADABLE", false)
                putExtra("is_live_session", true)
                action = "com.google.android.exoplayer.demo.action.VIEW"
            })

            applicationLevel.getLabel(R.string.join_waiting_room, "join_waiting_room") -> {
                Toast.makeText(
                    applicationContext, applicationLevel.getLabel(
                        R.string.you_will_be_able_to_join_the_webinar_once_it_is_started,
                        "you_will_be_able_to_join_the_webinar_once_it_is_started"
                    ), Toast.LENGTH_LONG
                ).show()
            }

            applicationLevel.getLabel(
                R.string.claim_invite_to_community,
                "claim_invite_to_community"
            ) -> openCommunity()

            // Free seat and free recording share one flow. Logged-in users register directly;
            // everyone else gets the registration dialog, whose callbacks lead to login.
            applicationLevel.getLabel(R.string.claim_free_seat, "claim_free_seat"),
            applicationLevel.getLabel(R.string.access_free_recording, "access_free_recording") -> {
                if (userLoggedIn) {
                    // The button shows a centred white spinner and is disabled, so repeated taps
                    // cannot send a second registration while the request is in flight.
                    binding.registerBtn.isPressed = true
                    binding.registerBtn.showProgress {
                        progressColor = Color.WHITE
                        gravity = DrawableButton.GRAVITY_CENTER
                    }
                    binding.registerBtn.isEnabled = false
                    ReaderApi.registerFreeUserInLiveSession2(
                        itemId,
                        sessionUtility.getUserRegistrationMode(),
                        object : ReaderApi.LiveSessionRegisterCallback {
                            override fun onSuccess(response: String) {
                                sessionUtility.userRegistrationMode = "loggedIn"
                                val json = JSONObject(response)
                                // An ORDERID key in the reply means registration succeeded. The
                                // label is recomputed as registered, and the order sheet is shown
                                // unless the helper returns the hide label. A message key instead
                                // is shown as a toast, and the previous label is restored.
                                if (json.has("ORDERID")) {
                                    setUserRegistered(true)
                                    val buttonLabel = SessionLabelHelper.getButtonLabel(
                                        isRecordingEnabled(), applicationLevel, recordingCompleted, paid, true,
                                        priceText, sessionStatus, startTimeMillis
                                    )
                                    binding.registeredChip.visibility = View.VISIBLE
                                    if (buttonLabel == applicationLevel.getLabel(R.string.hide, "hide")) {
                                        binding.registerBtn.hideProgress("")
                                        binding.registerBtn.visibility = View.GONE
                                        binding.hurryUpLabel.visibility = View.GONE
                                    } else {
                                        binding.registerBtn.hideProgress(buttonLabel)
                                        showOrderBottomSheet(json.getString("ORDERID"), buttonLabel)
                                    }
                                } else if (json.has("message")) {
                                    Toast.makeText(
                                        applicationContext, json.getString("message"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    binding.registerBtn.hideProgress(buttonText)
                                }
                                // The pressed state and the enabled state are restored after every
                                // successful reply.
                                binding.registerBtn.isPressed = false
                                binding.registerBtn.isEnabled = true
                            }

                            override fun onError(error: ErrorInfo?) {
                                // On failure the original label comes back, the button is
                                // re-enabled and a generic error toast is shown.
                                binding.registerBtn.hideProgress(buttonText)
                                binding.registerBtn.isPressed = false
                                binding.registerBtn.isEnabled = true
                                Toast.makeText(
                                    applicationContext, applicationLevel.getLabel(
                                        R.string.somethingwentwrong,
                                        "somethingwentwrong"
                                    ), Toast.LENGTH_LONG
                                ).show()
                            }
                        })
                } else showInvitePopup()
            }

            // Paid labels are matched by formatting the label resources with the same priceText
            // that bindSession built. Any change to how priceText is composed changes what matches
            // here.
            applicationLevel.getFormattedLabel(
                R.string.paid_registration_label,
                "paid_registration_label", priceText
            ),
            applicationLevel.getFormattedLabel(
                R.string.paid_recording_label,
                "paid_recording_label", priceText
            ) -> startPaymentFlow()

            // Logged-in users go to MessageActivity; others get the registration dialog.
            applicationLevel.getLabel(
                R.string.get_notified_for_upcoming_session,
                "get_notified_for_upcoming_session"
            ) -> if (userLoggedIn) startActivity(Intent(this, MessageActivity::class.java)) else showInvitePopup()
        }
    }

    /**
     * Picks a payment gateway and key from the organisation config, then builds a single-item cart
     * and opens OrderDetailsActivity. The multi-currency entry for the user's country is used only
     * if its currency code equals this session's currencyCode; otherwise the flat gateway setting
     * is tried. If neither path yields a gateway, a toast is shown and nothing opens.
     */
    private fun startPaymentFlow() {
        val countryCode = sessionUtility.countryCode
        // Seeded from sessionUtility.organisationCountryCode and replaced by the multi-currency
        // code when that path matches. The flat fallback proceeds only when this value equals the
        // session's currencyCode.
        var currencyCode = sessionUtility.organisationCountryCode
        val orgConfig = sessionUtility.organisationConfig
        var paymentGateway: String? = null
        var paymentGatewayKey: String? = null
        // By the end of both paths, this is true exactly when a non-empty gateway name was found.
        var hasMulticurrency = false

        if (orgConfig.optBoolean("multiCurrencySupport", false) &&
            (orgConfig.has("multiCurrencyValues") &&
                    orgConfig.getJSONObject("multiCurrencyValues").has(countryCode))) {

            val currencyGatewayObj =
                orgConfig.getJSONObject("multiCurrencyValues").getJSONObject(countryCode)
            val multiCurrencyCode = currencyGatewayObj.getString("currencyCode")

            if (multiCurrencyCode == this.currencyCode) {
                currencyCode = multiCurrencyCode
                paymentGateway = currencyGatewayObj.getString("paymentGateway")

                if (paymentGateway.isNotEmpty()) {
                    hasMulticurrency = true
                    // With the graphyPG option on, keys come from top-level config fields.
                    // Otherwise they come from the countryPG entry for the country, which
                    // getJSONObject requires to exist and throws JSONException without.
                    if (sessionUtility.isOrgOptionEnabled("graphyPG")) {
                        // Gateway names are compared ignoring case. A name other than the two
                        // matched ones leaves the key null but still counts as found.
                        when {
                            paymentGateway.equals("stripe", ignoreCase = true) ->
                                paymentGatewayKey = orgConfig.getString("stripePubKey")

                            paymentGateway.equals("razorpay", ignoreCase = true) ->
                                paymentGatewayKey = orgConfig.getString("razorpayKeyId")
                        }
                    } else {
                        val paymentGatewayObj =
                            orgConfig.getJSONObject("countryPG").getJSONObject(countryCode)

                        when {
                            paymentGateway.equals("stripe", ignoreCase = true) ->
                                paymentGatewayKey = paymentGatewayObj?.getString("stripePubKey")

                            paymentGateway.equals("razorpay", ignoreCase = true) ->
                                paymentGatewayKey = paymentGatewayObj?.getString("razorpayKeyId")
                        }
                    }
                }
            }
        }

        if (!hasMulticurrency) {
            // Fall back to the flat gateway configuration
            paymentGateway = orgConfig.optString("paymentGateway", "")
            // For example, if the flat gateway is set and the code from organisationCountryCode
            // equals the session currency, that gateway is used; any mismatch falls through to the
            // toast below.
            if (paymentGateway.isNotEmpty() && currencyCode == this.currencyCode) {
                hasMulticurrency = true
                when {
                    paymentGateway.equals("stripe", ignoreCase = true) ->
                        paymentGatewayKey = orgConfig.getString("stripePubKey")

                    paymentGateway.equals("razorpay", ignoreCase = true) ->
                        paymentGatewayKey = orgConfig.getString("razorpayKeyId")
                }
            }
        }

        if (!hasMulticurrency) {
            showLongToast(applicationLevel.getLabel(R.string.pgmissing, "pgmissing"))
            return
        }

        // In the cart item JSON, the description repeats the title, quantity is 1, and discount is
        // the text form of discountPercent.
        val jObj = JSONObject()
        jObj.put("type", "livesession")
        jObj.put("price", price)
        jObj.put("mrp", mrp)
        jObj.put("discount", "$discountPercent")
        jObj.put("id", itemId)
        jObj.put("title", itemTitle)
        jObj.put("description", itemTitle)
        jObj.put("isSubscription", false)
        jObj.put("quantity", "1")

        val item = ShoppingCartOrderEntity()
        item.itemJsonObject = jObj.toString()
        item.discount = "$discountPercent"
        item.itemName = itemTitle
        item.mrp = mrp
        item.subTotal = "$price"
        item.itemId = itemId
        item.itemType = "livesession"
        item.courseType = ""
        item.thumbnailUrl = thumbnailUrl
        item.publisher = ""
        item.title = itemTitle
        item.category = ""
        item.setHasPhysicalGoods(false)

        // Assigns the new intent to the activity's intent property and launches it. finish then
        // removes this screen from the back stack.
        intent = Intent(this, OrderDetailsActivity::class.java)
        intent.putExtra("ITEM", item)
        intent.putExtra("PAYMENT_GATEWAY", paymentGateway)
        intent.putExtra("currency_code", currencyCode)
        intent.putExtra("CURRENCY_SYMBOL", currencySymbol)
        intent.putExtra("payment_gateway_key", paymentGatewayKey)
        startActivity(intent)
        finish()
    }

    /**
     * webinarV2 sessions launch DyteLiveClassActivity. Every other type, including null, launches
     * ZoomLiveClassActivity.
     */
    private fun launchMeeting(meetingId: String, response: ZoomMeetingResponse) {
        if (!itemType.isNullOrEmpty() && itemType == "webinarV2")
            launchDyteClass(meetingId, response) else launchZoomClass(meetingId, response)
    }

    /**
     * Passes the meeting id, password, JWT and SDK values from the response, with empty course and
     * title fields. ITEM_ID carries this session's id.
     */
    private fun launchZoomClass(meetingId: String, response: ZoomMeetingResponse) {
        val intent = Intent(this, ZoomLiveClassActivity::class.java)
        intent.putExtra("URL", response.url)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", "")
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
        intent.putExtra("ITEM_ID", meetingId)
        startActivity(intent)
    }

    /**
     * Needs only the URL and the participant auth token from the response; the other extras mirror
     * the Zoom launch.
     */
    private fun launchDyteClass(meetingId: String, response: ZoomMeetingResponse) {
        val intent = Intent(this, DyteLiveClassActivity::class.java)
        intent.putExtra("URL", response.url)
        intent.putExtra("COURSE_ID", "")
        intent.putExtra("COURSE_TYPE", "")
        intent.putExtra("ITEM_TITLE", "")
        intent.putExtra("TITLE", "")
        intent.putExtra("TIME_TO_LIVE", 0)
        intent.putExtra("IS_STREAM_ENDED", false)
        intent.putExtra("PRE_LIVE_MESSAGE", "")
        intent.putExtra("POST_LIVE_MESSAGE", "")
        intent.putExtra("START_DATE", "")
        intent.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", response.dyteAuthToken)
        intent.putExtra("IS_LIVE", true)
        intent.putExtra("ITEM_ID", meetingId)
        startActivity(intent)
    }

    /**
     * Without a scenes key the community is the in-app message screen; with one, a web page URL is
     * fetched first.
     */
    private fun openCommunity() {
        if (scenesKey.isNullOrEmpty()) openMessages()
        else {
            refreshHome2()
        }
    }

    private fun openMessages() {
        startActivity(Intent(this, MessageActivity::class.java))
    }

    /**
     * Shows a progress dialog that openWebPage or openUrlMessage dismisses when SceneViewModel
     * posts a URL or an error.
     */
    private fun refreshHome2() {
        ProgressDialogHelper.show(this)
        homeViewModel.fetchSceneUrl()
    }

    /**
     * Dismisses the dialog first. An empty or null URL opens nothing.
     */
    private fun openWebPage(url: String?) {
        ProgressDialogHelper.dismiss()
        if (!url.isNullOrEmpty()) {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("TITLE", "")
            intent.putExtra("URL", url)
            intent.putExtra("COMMUNITY_TYPE", "scenes")
            startActivity(intent)
        }
    }

    private fun openUrlMessage(message: String?) {
        ProgressDialogHelper.dismiss()
        if (!message.isNullOrEmpty()) showShortToast(message)
    }

    /**
     * Posts applyVisibilityUpdate to the main looper after 1000 ms, so sections appear about a
     * second after the page finishes or after binding. It is public because
     * LinkOpeningWebViewClient calls it, and it may run several times, since each page load and
     * each bind without a description schedules it.
     */
    fun scheduleVisibilityUpdate() {
        Handler(Looper.getMainLooper()).postDelayed({
            applyVisibilityUpdate()
        }, 1000)
    }

    /**
     * Hides the shimmer and shows each optional section only when its flag is set. The closing
     * lines then show the header views, call updateRegisterVisibility and make the description
     * WebView visible.
     */
    private fun applyVisibilityUpdate() {
        binding.shimmerLayout.root.visibility = View.GONE
        if (hasDescription) {
            binding.txtDescription.visibility = View.VISIBLE
            binding.aboutSessionLabel.visibility = View.VISIBLE
        } else {
            binding.txtDescription.visibility = View.GONE
            binding.aboutSessionLabel.visibility = View.GONE
        }
        if (hasOutcomes) {
            binding.outcomeLabel.visibility = View.VISIBLE
            binding.outcomeList.visibility = View.VISIBLE
        } else {
            binding.outcomeLabel.visibility = View.GONE
            binding.outcomeList.visibility = View.GONE
        }
        if (hasTestimonials) {
            binding.testimonialLabel.visibility = View.VISIBLE
            binding.testimonialSlider.visibility = View.VISIBLE
            binding.testimonialDotsIndicator.visibility = View.VISIBLE
        } else {
            binding.testimonialLabel.visibility = View.GONE
            binding.testimonialSlider.visibility = View.GONE
            binding.testimonialDotsIndicator.visibility = View.GONE
        }
        if (hasHosts) {
            binding.hostLabel.visibility = View.VISIBLE
            binding.hostsSlider.visibility = View.VISIBLE
            binding.hostsDotsIndicator.visibility = View.VISIBLE
        } else {
            binding.hostLabel.visibility = View.GONE
            binding.hostsSlider.visibility = View.GONE
            binding.hostsDotsIndicator.visibility = View.GONE
        }
        if (sessionLapsed) binding.bottomSection.visibility = View.GONE else binding.bottomSection.visibility =
            View.VISIBLE

        binding.thumbnailRoot.visibility = View.VISIBLE
        binding.titleLabel.visibility = View.VISIBLE
        binding.dateTimeSection.visibility = View.VISIBLE
        updateRegisterVisibility()
        binding.txtDescription.visibility = View.VISIBLE
    }

    /**
     * Paid sessions lose the bottom and price sections when the organisation does not allow course
     * purchase; in every other case both sections are shown.
     */
    private fun updateRegisterVisibility() {
        if (!sessionUtility.isCoursePurchaseAllowed && paid) {
            binding.bottomSection.visibility = View.GONE
            binding.priceSection.visibility = View.GONE
        } else {
            binding.bottomSection.visibility = View.VISIBLE
            binding.priceSection.visibility = View.VISIBLE
        }
    }

    /**
     * Wraps the description HTML in a page that contains the raw CSS resource plus generated font
     * and colour rules. The page is loaded with the organisation domain as its base URL, so
     * relative links resolve against that domain.
     */
    private fun loadDescription(descriptionHtml: String?) {
        // Colours are masked to 24 bits to drop alpha before hex formatting, so 0xFFF5F5F5 becomes
        // #f5f5f5.
        val background = "#" + Integer.toHexString(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary99
            ) and 0x00FFFFFF
        )
        val textColor = "#" + Integer.toHexString(
            ContextCompat.getColor(
                this,
                R.color.colorNeutral30
            ) and 0x00FFFFFF
        )

        val webView = binding.txtDescription
        val settings: WebSettings = webView.settings

        // The page loads without cache, runs JavaScript, allows mixed HTTP content and loads
        // images automatically.
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.setSupportZoom(false)
        settings.javaScriptEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.loadsImagesAutomatically = true

        webView.isLongClickable = false
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.webChromeClient = WebChromeClient()
        // The custom client sends every link tap out of the WebView and reports page completion
        // back to this activity.
        webView.webViewClient = LinkOpeningWebViewClient(this)

        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        // css stays null when reading the raw resource throws; the exception is only printed.
        var css: String? = null
        try {
            val file = resources.openRawResource(R.raw.course_activity_css)
            val buffer = ByteArray(file.available())
            file.read(buffer)
            // Page background, inline font-face for app font and base body styles
            val fontCss = "html, body{\n" +
                    "background-color : $background;\n" +
                    "}\n" +
                    "@font-face {\n" +
                    "    font-family: MyFont;\n" +
                    "    src: url(\"file:///android_asset/fonts/manrope_medium.ttf\")\n" +
                    "}\n" +
                    "body {\n" +
                    "    font-family: MyFont;\n" +
                    "    font-size: 14px;\n" +
                    "    text-align: justify;" +
                    "    color: $textColor;\n" +
                    "}"
            // The raw CSS comes before the generated rules, so for equal selectors the generated
            // background, font and text colour take effect.
            css = "<style type=\"text/css\">${String(buffer, Charsets.UTF_8)}$fontCss</style>".trimIndent()
            // Replaces each backslash-quote pair in the style block with &quot;.
            css = Regex("\\\\\"").replace(css, "&quot;")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val html = "${"<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ " +
                "http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">" + "$css</head><body>$descriptionHtml" + "</body></html>"}"

        val baseUrl = applicationLevel.orgDomain!!.let { if (!it.contains("http")) "https://$it" else it }
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
    }

    /**
     * Holds the activity so it can report finished page loads and open every link outside the
     * WebView.
     */
    class LinkOpeningWebViewClient(private val activity: LiveSessionsLandingPageActivity) :
        WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Each completed page load schedules the delayed visibility update.
            activity.scheduleVisibilityUpdate()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            var action = url!!
            if (!(action.startsWith("https://")) && !(action.startsWith("http://"))) {
                action = "http://$action"
            }
            // URLs containing zoom are sent as a VIEW intent in a new task, pinned to a fixed
            // browser package. If no activity handles that package, the package is cleared and any
            // handler may open the link.
            if (action.contains("zoom")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.`package` = "com.android.chrome"
                try {
                    activity.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    intent.`package` = null
                    activity.startActivity(intent)
                }
            } else {
                // Other links open in a custom tab when one is available; otherwise they open in
                // NewsLinkActivity with a slide animation.
                val customTabIntent =
                    AppUtils.getBrowserCustomTabIntent(activity)
                if (customTabIntent != null) {
                    customTabIntent.launchUrl(activity, Uri.parse(action))
                } else {
                    val intent = Intent(activity, NewsLinkActivity::class.java)
                    intent.putExtra("TITLE", "")
                    intent.setData(Uri.parse(action))
                    activity.startActivity(intent)
                    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
                }
            }
            return true
        }
    }

    /**
     * The receiver is registered through AppUtils.registerReceiverCompat with a last argument of
     * true. Each download-complete broadcast is passed to the view model with its id.
     */
    private fun registerDownloadReceiver(viewModel: LiveSessionsViewModel) {
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                viewModel.checkDownloadStatus(
                    context,
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                )
            }
        }
        AppUtils.registerReceiverCompat(
            this,
            downloadReceiver!!,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            true
        )
    }

    /**
     * Titles the sheet with the order id and adds the hurry message SessionLabelHelper gives for
     * the label. This activity receives the sheet's label click through onButtonLabelClick.
     */
    private fun showOrderBottomSheet(orderId: String, buttonLabel: String) {
        val message = SessionLabelHelper.getHurryMessageForLabel(applicationLevel, buttonLabel)
        val titleText = getString(R.string.order_id, orderId)
        val bottomSheet = OrderBottomSheet.newInstance(
            titleText, buttonLabel, message
        )
        bottomSheet.setListener(this)
        bottomSheet.show(supportFragmentManager, bottomSheet.tag)
    }

    /**
     * Does nothing when itemId is null. Otherwise it opens the registration dialog, whose
     * onRegister and onCancel callbacks come back to this activity.
     */
    private fun showInvitePopup() {
        itemId?.let {
            val dialog = WebinarRegistrationDialog.newInstance(
                it, false
            )
            dialog.setListener(this)
            dialog.show(supportFragmentManager, dialog.tag)
        }
    }

    /**
     * Shows a tooltip below tooltipView that hides itself after 3000 ms or when tapped.
     */
    private fun showLapsedTooltip() {
        ViewTooltip.on(this, binding.tooltipView).autoHide(true, 3000).color(
            resources.getColor(R.color.textColorPrimary)
        ).corner(30).clickToHide(true).position(ViewTooltip.Position.BOTTOM).withShadow(false)
            .text(applicationLevel.getLabel(R.string.lapsed_session_tooltip_text, "lapsed_session_tooltip_text")).show()
    }

    /**
     * Read from the registration callback so the label is recomputed with the current recording
     * flag.
     */
    fun isRecordingEnabled(): Boolean = recordingEnabled

    /**
     * Called from the free-registration callback before the label is recomputed. It changes only
     * the field, not any view.
     */
    fun setUserRegistered(userRegistered: Boolean) {
        this.userRegistered = userRegistered
    }
}
