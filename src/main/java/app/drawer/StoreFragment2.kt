/*
 * Runs the store tab of the home screen. onViewCreated wires the toolbar clicks and the search
 * box, then either shows the offline layout or sets up the membership banner, submits a first feed
 * list to storeAdapter and requests the home feed. Each feed method builds a new AnyFeedMain list
 * and hands it to storeAdapter.submitList, so the content shown comes from whichever call ran
 * last. Search typing is debounced before a course search is sent, and the chosen suggestion opens
 * a results fragment in frame_container. welcomeText and emptyStateBinding come from outside
 * through the bind methods, and their users do nothing while they are null.
 */
package app.drawer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import app.feed.AnyFeedAdapter
import app.feed.SectionType as FeedType
import app.feed.StoreSection
import app.ui.binding.StoreFragmentBinding
import app.ui.binding.StoreOffersItemBinding
import com.galridex.reader.activity.NotificationActivity
import com.galridex.reader.activity.SearchActivity
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.fragments.StoreItemsFragment as ItemListFragment
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.models.AnyFeedMain
import com.galridex.reader.models.HomeFeedResponse
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.EventTracker
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.SessionUtility
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.RetrofitProvider
import org.json.JSONObject
import resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The binding must exist before any method touches a view. Any method reached before onCreateView
 * assigns it will throw.
 */
class StoreFragment2 : BaseReaderFragment() {

    /**
     * This is assigned in onCreateView. Reading it earlier throws Kotlin's
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: StoreFragmentBinding
    private val TAG = "StoreFragment"

    /**
     * Set in onViewCreated. It stays null before then, so openDrawer and the sign-up check in
     * updateWelcomeMessage do nothing.
     */
    private var homeActivity: HomeActivity? = null
    /**
     * This is filled in onViewCreated. Calls made through it are skipped while it is null, but
     * calls made through sessionUtility are not.
     */
    private var session: SessionUtility? = null
    /**
     * Only bindWelcomeText sets this. updateWelcomeMessage writes nothing until it has been set.
     */
    private var welcomeText: TextView? = null
    /**
     * Created empty in setupSearch. searchCourses refills it, and onSearchItemSelected reads it
     * and then clears it.
     */
    private var searchAdapter: ArrayAdapter<String>? = null

    /**
     * Cached by setupStoreFeeds. loadAnyFeedSections takes its own parameter instead of reading
     * this field.
     */
    private var isSignedIn = false
    /**
     * The adapter is created in setupStoreFeeds. If it was never created, every later submitList
     * through ?. is skipped, including those in fetchHomeFeed.
     */
    var storeAdapter: AnyFeedAdapter? = null
        private set
    private var layoutManager: WrapContentLinearLayoutManager? = null

    /**
     * The first list always starts with the carousel. Continue Watching is added when logged in,
     * Live Sessions when the UIConfig flag leftSidebar is true (it defaults to false), and
     * Membership when membership is blocked and purchase is allowed. Example: logged in, flag
     * false, blocked and allowed gives carousel, continue watching, membership.
     */
    private fun setupStoreFeeds() {
        // A detached fragment has no activity, so nothing is built and storeAdapter stays null.
        if (activity == null) return

        val items = mutableListOf<AnyFeedMain>()
        items.add(
            AnyFeedMain(FeedType.STORE_CAROUSEL.key())
        )
        // A missing session counts as signed out.
        isSignedIn = session?.isLoggedIn() ?: false

        if (isSignedIn) {
            items.add(
                AnyFeedMain(FeedType.CONTINUE_WATCHING.key())
            )
        }

        if (sessionUtility.getUiConfigBoolean(
                "UIConfig",
                "leftSidebar",
                false
            )
        ) {

            items.add(AnyFeedMain(
                type = FeedType.LIVE_SESSIONS.key(), entity = ReaderApi.createStoreHomeEntity(
                    applicationLevel.getSpString(
                        R.string.live_sessions, "live_sessions"
                    ), marginTop = 40, icon = R.drawable.ic_live_sessions, section = StoreSection.LIVE_SESSIONS
                )
            ))
        }
        // Membership
        var showMembership = session?.isMembershipBlocked() == true
        // The two steps make showMembership true only when both checks pass. A null session makes
        // it false at once.
        if (showMembership) {
            showMembership = sessionUtility.isCoursePurchaseAllowed()
        }

        if (showMembership) {
            items.add(AnyFeedMain(FeedType.MEMBERSHIP.key()))
        }

        // Recycler layout
        layoutManager = WrapContentLinearLayoutManager(activity)
        // requireActivity throws when detached. The cast throws if the host is not a BaseActivity.
        storeAdapter = AnyFeedAdapter(requireActivity() as BaseActivity, this)

        binding.list.apply {
            layoutManager = this@StoreFragment2.layoutManager
            // Turning off the item animator means whole-list replacements from later submitList
            // calls show up without change animations.
            itemAnimator = null
            adapter = storeAdapter
        }

        storeAdapter?.submitList(items)
    }

    /**
     * The when branches are tested in order and the first match wins. The first three hide the
     * banner, the next two leave it as it is, and only the last can show it. This is decided by
     * the minutes left until nextBillingDate in the user's membership JSON.
     */
    private fun updateMembershipBanner() {
        if (activity == null) return

        var membershipBlockedCheck = session?.isMembershipBlocked() ?: false
        // Kotlin's nullable String equals returns false for a null receiver. So a missing session
        // or role gives false.
        val isStudent = session?.userJsonString("role").equals("student")
        val membershipStatus = session?.getOrgString(
            "membershipSubscriptionStatus"
        )

        // A null or empty status counts as active, as do the two named values. Any other status
        // hides the banner in the second branch.
        val membershipActive =
            membershipStatus.isNullOrEmpty() ||
                    membershipStatus == "active" ||
                    membershipStatus == "new_subscription_paused"

        // After this, the flag means blocked and course purchase allowed.
        if (membershipBlockedCheck) {
            membershipBlockedCheck = sessionUtility.isCoursePurchaseAllowed()
        }


        when {
            membershipBlockedCheck && !isStudent -> {
                binding.renewLayout.visibility = View.GONE
            }

            !membershipActive -> {
                binding.renewLayout.visibility = View.GONE
            }

            !sessionUtility.isCoursePurchaseAllowed() -> {
                binding.renewLayout.visibility = View.GONE
            }

            // A null session makes this comparison true, so this branch also catches a missing
            // session.
            session?.hasActiveMembership() != true -> {
                // Banner visibility is left as it is
            }

            session?.getMembershipId() == null -> {
                // Banner visibility is left as it is
            }

            else -> {

                // The org.json constructor throws JSONException when the stored user text is not a
                // valid JSON object.
                val userObj = JSONObject(sessionUtility.getUserJson())
                // A user without a membership object returns early, leaving the banner's
                // visibility unchanged.
                if (!userObj.has("membership")) {
                    return
                }

                val membershipJson = userObj.getJSONObject("membership")

                // Plan type
                val planType =
                    if (membershipJson.has("planType"))
                        // An absent planType becomes an empty string. That value is what the renew
                        // button later passes to the bottom sheet.
                        membershipJson.getString("planType")
                    else ""

                // Calculate days remaining
                val minutesRemaining = AppUtils.minutesUntil(
                    membershipJson.getString("nextBillingDate"),
                    SimpleDateFormat("yyyy-MM-dd")
                )

                // getString throws JSONException when nextBillingDate is missing. Worked
                // thresholds: a negative value means expired, under 1440 minutes means expiring
                // today, and 10080 minutes gives daysRemaining 7, which is still shown as expiring
                // in 7 days.
                val daysRemaining = minutesRemaining / (24 * 60)

                // Both vals are assigned once in each of the first three cases. The fourth case
                // returns, so Kotlin sees them as always set at the UI step.
                val message: String
                val bgColor: String
                var isExpired = false

                // CASE 1: Already expired
                if (minutesRemaining < 0) {
                    // Only this case changes the text colour. The other cases share one background
                    // colour and keep the current text colour.
                    isExpired = true
                    bgColor = "#FA4D56"
                    message =
                        applicationLevel.getSpString(
                            R.string.membership_expired_message,
                            "membership_expired_message"
                        )
                } else if (minutesRemaining < 24 * 60) {

                    // CASE 2: Expiring today
                    bgColor = "#F1C21B"
                    message =
                        applicationLevel.getSpString(
                            R.string.membership_expiring_today,
                            "membership_expiring_today"
                        )
                } else if (daysRemaining <= 7) {

                    // CASE 3: Expiring in X days
                    bgColor = "#F1C21B"

                    // daysRemaining is passed as the format argument of the localised string.
                    message = applicationLevel.getSpStringWithArgs(
                        R.string.membership_expiring,
                        "membership_expiring",
                        daysRemaining
                    )

                } else {

                    // CASE 4: More than 7 days → hide banner
                    binding.renewLayout.visibility = View.GONE
                    // Returning here skips every UI update below, so a click listener set by an
                    // earlier run stays on the button.
                    return
                }

                // UI updates
                binding.renewMembershipText.text = message
                binding.renewButton.text = applicationLevel.getSpString(R.string.renew, "renew")


                // Text colour is never reset. A banner shown as expired keeps its changed text
                // colour if the same views are later shown for another case.
                if (isExpired) {
                    binding.renewMembershipText
                        .setTextColor(Color.parseColor("#ffffff"))
                }

                binding.renewLayout.setBackgroundColor(
                    Color.parseColor(bgColor)
                )

                binding.renewLayout.visibility = View.VISIBLE

                // Renew button opens MembershipBottomSheet
                binding.renewButton.setOnClickListener {
                    // planType is captured when the listener is set, not when the button is
                    // clicked.
                    showRenewDialog(planType, it)
                }
            }
        }
    }

    /**
     * Opens the membership sheet with the source "home_screen" and the plan type. It then records
     * the renew event under the same source name.
     */
    private fun showRenewDialog(planType: String, view: View) {
        val membershipBottomSheet = MembershipBottomSheet.newInstance("home_screen", planType)
        membershipBottomSheet.show(requireActivity().supportFragmentManager, membershipBottomSheet.tag)
        EventTracker.trackMembershipRenew("home_screen")
    }

    /**
     * The selected suggestion becomes the query for an ItemListFragment in courses search mode.
     * That fragment replaces whatever is in frame_container of this fragment's child manager.
     */
    private fun onSearchItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        focusSearch()

        val searchCoursesFragment = ItemListFragment()
        val bundle = Bundle()
        bundle.putString("ITEM_TYPE", "courses")
        bundle.putBoolean("IS_SEARCH", true)
        // The query is read before clear at the end of this method, because clearing first would
        // remove the item at position.
        bundle.putString("SEARCH_QUERY", searchAdapter?.getItem(position).toString())
        searchCoursesFragment.arguments = bundle

        val transaction = childFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the replace run after state is saved. Such a transaction
        // can be lost if the activity is later restored.
        transaction.replace(R.id.frame_container, searchCoursesFragment).commitAllowingStateLoss()

        searchAdapter?.clear()
    }

    /**
     * The badge shows the notification count when it is above zero. For example, 3 shows "3", and
     * zero or a negative count hides it.
     */
    private fun updateCartCount() {
        val count = sessionUtility.getNotificationCount()
        binding.notificationCount.visibility = View.GONE

        if (count > 0) {
            binding.notificationCount.visibility = View.VISIBLE
            binding.notificationCount.text = String.format("%d", count)
        } else {
            binding.notificationCount.visibility = View.GONE
        }
    }

    /**
     * Each click listener forwards the clicked view to a handler, though none of the handlers
     * reads it.
     */
    private fun bindClickListeners() {

        binding.profileCard.setOnClickListener { openDrawer(it) }

        binding.searchIcon.setOnClickListener { openSearch(it) }

        binding.closeSearchButton.setOnClickListener { clearSearch(it) }

        binding.notificationsIcon.setOnClickListener { openNotifications(it) }
    }

    private fun openDrawer(view: View) {
        // This does nothing while homeActivity or its binding or drawer is null.
        homeActivity?.binding?.drawerLayout?.openDrawer(Gravity.LEFT)
    }

    private fun openSearch(view: View) {
        startActivity(Intent(requireActivity(), SearchActivity::class.java))
    }

    /**
     * Clearing the search empties the text, brings the toolbar icons back and hides searchFrame.
     * Focus then moves back to the field with the keyboard hidden.
     */
    private fun clearSearch(view: View) {
        binding.actvSearch.setText("")
        binding.notificationsIcon.visibility=View.VISIBLE
        binding.searchIcon.visibility=View.VISIBLE
        binding.profileCard.visibility=View.VISIBLE
        binding.searchFrame.visibility = View.GONE
        focusSearch()
    }

    private fun openNotifications(view: View) {
        // The notification screen opens only when GenUtil.requireLogin returns false. The
        // localised string is passed to it as the alert text.
        if (!GenUtil.requireLogin(requireActivity(), "STORE", applicationLevel.getSpString(R.string.login_notification_alert, "login_notification_alert"))) {
            startActivity(Intent(requireActivity(), NotificationActivity::class.java))
        }
    }

    /**
     * Signed-in users get six sections in this order: available free, popular, newly added, top
     * rated, packages and all courses. The first four are told apart by their sortBy key.
     * Signed-out users get only all courses, using the ALL_COURSES_LESS_COURSE section. A footer
     * is appended when the disabled flag is set, so the list holds from one to seven items.
     */
    fun loadAnyFeedSections(isSignedIn: Boolean) {

        val list = mutableListOf<AnyFeedMain>()

        // Signed‑in only sections
        if (isSignedIn) {

            list.add(
                AnyFeedMain(
                    type = FeedType.COURSE.key(),
                    entity = ReaderApi.createStoreHomeEntity(
                        title = applicationLevel.getSpString(R.string.available_free_title_anyfeed, "available_free_title_anyfeed"),
                        marginTop = 40,
                        sortBy = "freeOnSignup",
                        icon = R.drawable.ic_anyfeed_available_free,
                        section = StoreSection.AVAILABLE_FREE

                    )
                )
            )

            list.add(
                AnyFeedMain(
                    type = FeedType.COURSE.key(),
                    entity = ReaderApi.createStoreHomeEntity(
                        title = applicationLevel.getSpString(R.string.popular_courses_title_anyfeed, "popular_courses_title_anyfeed"),
                        marginTop = 40,
                        sortBy = "popularCourse",
                        icon = R.drawable.ic_anyfeed_popular_icon,
                        section = StoreSection.POPULAR
                    )
                )
            )

            list.add(
                AnyFeedMain(
                    type = FeedType.COURSE.key(),
                    entity = ReaderApi.createStoreHomeEntity(
                        title = applicationLevel.getSpString(R.string.newly_added_title_anyfeed, "newly_added_title_anyfeed"),
                        marginTop = 40,
                        sortBy = "createdDate",
                        icon = R.drawable.ic_newly_added_any_feed,
                        section = StoreSection.NEWLY_ADDED
                    )
                )
            )

            list.add(
                AnyFeedMain(
                    type = FeedType.COURSE.key(),
                    entity = ReaderApi.createStoreHomeEntity(
                        title = applicationLevel.getSpString(R.string.top_rated_title_anyfeed, "top_rated_title_anyfeed"),
                        marginTop = 40,
                        sortBy = "topRated",
                        icon = R.drawable.ic_anyfeed_top_rated_icon,
                        section = StoreSection.TOP_RATED
                    )
                )
            )

            list.add(
                AnyFeedMain(
                    type = FeedType.PACKAGE.key(),
                    entity = ReaderApi.createStoreHomeEntity(
                        title = applicationLevel.getSpString(R.string.all_package_title_anyfeed, "all_package_title_anyfeed"),
                        marginTop = 40,
                        icon = R.drawable.ic_anyfeed_package,
                        section = StoreSection.PACKAGE
                    )
                )
            )
            list.add(
                AnyFeedMain(
                    type = FeedType.COURSE.key(),
                    entity = ReaderApi.createStoreHomeEntity(
                        title = applicationLevel.getSpString(R.string.all_courses_title_any_feed, "all_courses_title_any_feed"),
                        marginTop = 40,
                        icon = R.drawable.ic_courses_label,
                        section = StoreSection.ALL_COURSES
                    )
                )
            )

        }else{
            // This differs from the signed-in last entry only in its section value.
            list.add(AnyFeedMain(
                type = FeedType.COURSE.key(),
                entity = ReaderApi.createStoreHomeEntity(
                    title = applicationLevel.getSpString(R.string.all_courses_title_any_feed, "all_courses_title_any_feed"),
                    marginTop = 40,
                    icon = R.drawable.ic_courses_label,
                    section = StoreSection.ALL_COURSES_LESS_COURSE
                )
            ))
        }

        val disabledFlag = sessionUtility.getDisabledFlag()
        if (disabledFlag) {
            list.add(
                AnyFeedMain(
                    type = FeedType.FOOTER.key()
                )
            )
        }


        // This list is built from scratch, so it does not contain the carousel, continue watching
        // or membership items from setupStoreFeeds.
        storeAdapter?.submitList(list)
    }


    /**
     * This stays a no-op until bindEmptyState has supplied a binding.
     */
    fun showEmptyRoot() {
        emptyStateBinding?.offerInfo?.root?.visibility = View.VISIBLE
    }

    /**
     * On success, each store filter becomes a custom curated course section. When courseCount is
     * at least 1, up to three lists are submitted in turn: categories, curated sections, then
     * loadAnyFeedSections. A missing or zero count shows the empty state instead.
     */
    fun fetchHomeFeed() {
        ReaderApi.fetchHomeFeed(object : ReaderApi.HomeFeedCallback {

            override fun onSuccess6(homeFeedResponse: HomeFeedResponse) {

                val storeFilters = homeFeedResponse.storeFilters

                // The domain is saved in applicationLevel and also copied into each curated and
                // category item below.
                applicationLevel.setCloudFrontDomain(homeFeedResponse.cloudFrontDomain)

                val itemsToRender = mutableListOf<AnyFeedMain>()

                if (!storeFilters.isNullOrEmpty()) {
                    for (filters in storeFilters) {

                        val entity = AppUtils.filtersToStoreEntity(filters)
                        // These overrides replace whatever filtersToStoreEntity set for margin,
                        // sorting, icon and section, so every curated section looks the same.
                        entity.marginTop = 40
                        entity.sortBy = null
                        entity.sortDir = null
                        entity.titleIcon = R.drawable.ic_courses_label
                        entity.storeSection = StoreSection.CUSTOM_CURATED

                        itemsToRender.add(
                            AnyFeedMain(
                                type = FeedType.COURSE.key(),
                                cloudFrontDomain = homeFeedResponse.cloudFrontDomain,
                                entity = entity
                            )
                        )
                    }
                }

                // Categories and sections are shown only when the store has courses
                if (homeFeedResponse.courseCount != null && homeFeedResponse.courseCount >= 1) {

                    if (!homeFeedResponse.categories.isNullOrEmpty()) {
                        val categoryList = mutableListOf<AnyFeedMain>()

                        // The categories are copied into a new ArrayList for the item.
                        categoryList.add(
                            AnyFeedMain(
                                type = FeedType.CATEGORY.key(),
                                cloudFrontDomain = homeFeedResponse.cloudFrontDomain,
                                homeFeedCategoies = ArrayList(homeFeedResponse.categories)
                            )
                        )
                        storeAdapter?.submitList(categoryList)
                    }

                    if (itemsToRender.isNotEmpty()) {
                        storeAdapter?.submitList(itemsToRender)
                    }

                    // The signed-in sections are shown only when the session is logged in. It also
                    // replaces the list that setupStoreFeeds submitted earlier.
                    loadAnyFeedSections(session?.isLoggedIn() ?: false)

                } else {
                    showEmptyRoot()
                }
            }

            // Errors are ignored, so the list from setupStoreFeeds stays on screen.
            override fun onError(errorInfo: ErrorInfo?) {
            }
        })
    }

    /**
     * Only bindEmptyState assigns this. showEmptyRoot depends on it.
     */
    private var emptyStateBinding: StoreOffersItemBinding? = null

    /**
     * Focus is requested and then the keyboard is hidden, so the field is focused without the
     * keyboard opening. onResume, clearSearch and suggestion selection rely on this.
     */
    fun focusSearch() {
        binding.actvSearch.requestFocus()
        GenUtil.hideKeyboard(requireActivity(), binding.actvSearch)
    }

    /**
     * Retrofit's enqueue runs the request asynchronously and calls back on Android's main thread,
     * where the adapter can be changed.
     */
    fun searchCourses(query: String) {
        val call = RetrofitProvider.getClient().create(ApiInterface::class.java)
            .searchCoursesWithDefaults(key = query, type = "courses")

        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // The response body is not read; the suggestions are reset
                val titles = mutableListOf<String>()

                // clear, addAll and notifyDataSetChanged together make the dropdown match the new
                // titles list.
                searchAdapter?.clear()
                searchAdapter?.addAll(titles)
                searchAdapter?.notifyDataSetChanged()
            }

            // A failed request leaves the current suggestions as they are.
            override fun onFailure(call: Call<Any>, t: Throwable) {}
        })
    }

    /**
     * Builds the suggestion adapter on the item_course_search row layout and attaches it to
     * actvSearch. Selection is routed to onSearchItemSelected, and a debounced watcher is added on
     * the text.
     */
    fun setupSearch() {
        searchAdapter = ArrayAdapter(
            requireContext(),
            R.layout.item_course_search,
            R.id.autoCompleteItem,
            emptyList()
        )

        binding.actvSearch.apply {
            // A threshold of 1 lets the dropdown open after a single character.
            threshold = 1
            setAdapter(searchAdapter)

            setOnItemClickListener { parent, view, position, id ->
                onSearchItemSelected(parent, view, position, id)
            }

            addTextChangedListener(object : TextWatcher {
                // One job per watcher acts as the debounce. Each change cancels the pending job,
                // so typing "a" then "ab" within 300 ms sends only "ab".
                var job: Job? = null
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    job?.cancel()
                    // The job runs on Main, so searchCourses starts on the UI thread. Blank or
                    // whitespace-only text is trimmed to empty and never searched.
                    job = CoroutineScope(Dispatchers.Main).launch {
                        delay(300)
                        val text = s?.toString()?.trim()
                        if (!text.isNullOrEmpty()) searchCourses(text)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

            })
        }
    }

    /**
     * attachToParent is false because the fragment system adds the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = StoreFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each resume refocuses search and refreshes the welcome text and badge, which picks up
     * session changes made while away.
     */
    override fun onResume() {
        super.onResume()
        focusSearch()
        updateWelcomeMessage()
        updateCartCount()
    }

    /**
     * Order matters here. homeActivity and session must be set before the listeners and feeds use
     * them, and setupStoreFeeds must create storeAdapter before fetchHomeFeed's callback submits
     * to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hard cast throws if the host is null or not a HomeActivity.
        homeActivity = activity as HomeActivity
        session = SessionUtility.getInstance(requireActivity())

        bindClickListeners()
        setupSearch()

        if (AppUtils.isNetworkConnected(context)) {
            binding.list.visibility = View.VISIBLE
            binding.noInternet.root.visibility = View.GONE

            // The banner is set once per view creation, not on resume.
            updateMembershipBanner()
            setupStoreFeeds()

            // Returning here keeps the offline layout hidden on the connected path.
            fetchHomeFeed()
            return
        }

        // Offline, there is no banner, feed or search request. Only the fallback welcome heading
        // is filled in.
        binding.list.visibility = View.GONE
        binding.noInternet.root.visibility = View.VISIBLE
        updateWelcomeFallback()
    }

    /**
     * Stores the offers binding that showEmptyRoot later makes visible.
     */
    fun bindEmptyState(offersBinding: StoreOffersItemBinding?) {
        emptyStateBinding = offersBinding
    }

    /**
     * Stores the view that updateWelcomeMessage writes into.
     */
    fun bindWelcomeText(view: TextView?) {
        welcomeText = view
    }

    companion object {
        /**
         * Builds the fragment without arguments. All setup happens in the lifecycle methods.
         */
        fun newInstance(): StoreFragment2 = StoreFragment2()
    }

    /**
     * By default the message is the localised welcome-back line, a newline, and the capitalised
     * first name.
     */
    fun updateWelcomeMessage() {
        // With no session or no first name, the second line is empty.
        var welcomeMessage = applicationLevel.getSpString(R.string.welcome_back_message, "welcome_back_message") + "\n" +
                (session?.getUserFirstName()?.let { GenUtil.capitalizeWords(it) } ?: "")

        // For a sign-up, the message becomes the welcome-again text, a space and the first name
        // without capitalisation.
        if (homeActivity?.isSignUp == true) {
            welcomeMessage = applicationLevel.getSpString(
                R.string.welcome_again,
                "welcome_again"
            ) + " " + (session?.getUserFirstName() ?: "")
        }

        // Nothing is shown while welcomeText is unbound.
        welcomeText?.text = welcomeMessage
    }

    /**
     * Shows the welcome message in the no-internet layout; the message
     * is visible only to signed-in users.
     */
    private fun updateWelcomeFallback() {
        val headingView = binding.noInternet.noInternetIcon.headingText
        val welcomeMessage =
            applicationLevel.getSpString(
                R.string.welcome_back_message, "welcome_back_message"
            ) + "\n" + (session?.getUserFirstName()?.let {
                GenUtil.capitalizeWords(it)
            } ?: "")
        headingView.text = welcomeMessage
        // The heading text is always set, and only its visibility depends on login. A null session
        // hides it.
        if (session?.isLoggedIn() == true) {
            binding.noInternet.noInternetIcon.headingText.visibility = View.VISIBLE
        } else {
            binding.noInternet.noInternetIcon.headingText.visibility = View.GONE
        }
    }

}
