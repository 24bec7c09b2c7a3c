/*
 * Drives a RecyclerView home feed in which each AnyFeedMain entry becomes one section row, chosen
 * by turning the entry's dataType into a SectionType code in getItemViewType and decoding that
 * code again when holders are created and bound. Each nested holder binds one kind of section:
 * offers carousel, continue-watching lessons, live sessions, membership promo, categories, course
 * rows, package rows, a loading spacer or a footer. Rows that need data fetch it through ReaderApi
 * callbacks on their first bind, store the response and paging counters on the AnyFeedMain entry,
 * and rebuild from that stored state on later binds. Holders mark rows that end up empty or failed
 * through hideItem and showItem, which only keep the hiddenPositions map that analytics calls
 * read. New sections reach the feed through submitList, which appends them.
 */
package app.feed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.ColorFilter
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import app.drawer.MembershipBottomSheet
import app.drawer.StoreFragment2
import resources.DrawableRes as AppDrawableRes
import app.ui.binding.AnyfeedBlankItemBinding
import app.ui.binding.AnyfeedFooterBinding
import app.ui.binding.AnyfeedMembershipBinding
import app.ui.binding.ItemAnyfeedCourseBinding
import app.ui.binding.LoadingItemBinding
import app.ui.binding.StoreOffersItemBinding
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.anyfeed.AllCategoryViewAllActivity
import com.galridex.reader.home.anyfeed.AnyFeedCourseViewAllActivity
import com.galridex.reader.home.livesessions.LiveSessionApiModel
import com.galridex.reader.home.livesessions.Sort
import com.galridex.reader.home.livesessions.ViewAllLiveSessionsActivity
import com.galridex.reader.models.AnyFeedMain
import com.galridex.reader.models.ContinueWatchingResponse
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.models.SubFilterResponse
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtility
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.ServerUrls
import com.galridex.reader.utility.SessionUtility
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes

/**
 * The nullable listener is handed only to the carousel and category holders. When it is null, the
 * carousel skips its welcome and empty-state calls and builds its pager adapter with a null
 * fragment manager.
 */
class AnyFeedAdapter(
    private val activity: BaseActivity,
    private val listener: StoreFragment2?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row. getItemCount returns its size, and CourseViewHolder reads
     * items.size to detect the last row when it chooses a page size.
     */
    val items = arrayListOf<AnyFeedMain>()
    /**
     * Positions marked by hideItem and cleared by showItem. Values are always true, so only
     * whether a key is present matters. getItemCount ignores this map, so a hidden row still
     * occupies its slot and relies on its own holder collapsing its views.
     */
    val hiddenPositions = HashMap<Int, Boolean>()

    /**
     * The view type is the code of the SectionType matched from the entry's dataType.
     * onCreateViewHolder and onBindViewHolder decode it with fromCode, so every key must map to a
     * code that decodes back to the same SectionType.
     */
    override fun getItemViewType(position: Int): Int {
        return SectionType.fromKey(items[position]?.dataType).code
    }

    /**
     * The inflater comes from the activity rather than the parent's context. The
     * continue-watching, live sessions, category, course and package rows all reuse
     * ItemAnyfeedCourseBinding and differ only in how their holders fill it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return when (SectionType.fromCode(viewType)) {
            SectionType.STORE_CAROUSEL -> StoreCarouselViewHolder(
                activity,
                listener,
                this,
                StoreOffersItemBinding.inflate(inflater, parent, false)
            )

            SectionType.CONTINUE_WATCHING -> ContinueWatchingViewHolder(
                activity,
                this,
                ItemAnyfeedCourseBinding.inflate(inflater, parent, false)
            )

            SectionType.LIVE_SESSIONS -> LiveSessionsViewHolder(
                activity,
                this,
                ItemAnyfeedCourseBinding.inflate(inflater, parent, false)
            )

            SectionType.MEMBERSHIP -> MembershipViewHolder(
                activity,
                this,
                AnyfeedMembershipBinding.inflate(inflater, parent, false)
            )

            SectionType.CATEGORY -> CategoryViewHolder(
                activity,
                listener,
                this,
                ItemAnyfeedCourseBinding.inflate(inflater, parent, false)
            )

            SectionType.COURSE -> CourseViewHolder(
                activity,
                this,
                ItemAnyfeedCourseBinding.inflate(inflater, parent, false)
            )

            SectionType.PACKAGE -> PackageViewHolder(
                activity,
                this,
                ItemAnyfeedCourseBinding.inflate(inflater, parent, false)
            )

            // Loading rows get a MarginViewHolder over the loading layout; its bind path only
            // calls applyMargin and never reads the item.
            SectionType.LOADING -> MarginViewHolder(
                activity,
                LoadingItemBinding.inflate(inflater, parent, false)
            )

            SectionType.FOOTER -> FooterViewHolder(
                activity,
                AnyfeedFooterBinding.inflate(inflater, parent, false)
            )

            else -> {
                // Any code without its own branch, including unknown dataType keys, gets the blank
                // placeholder layout, and the matching else branch in onBindViewHolder casts to
                // PlaceholderViewHolder.
                PlaceholderViewHolder(
                    activity,
                    this,
                    AnyfeedBlankItemBinding.inflate(inflater, parent, false)
                )
            }
        }
    }

    /**
     * Dispatch uses holder.itemViewType rather than re-reading items[position], so each cast below
     * matches the class built in onCreateViewHolder. Adding a section kind means adding a branch
     * to both when blocks, or the cast here throws ClassCastException. Loading and footer rows do
     * not read the item at all.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (SectionType.fromCode(holder.itemViewType)) {
            SectionType.STORE_CAROUSEL -> {
                (holder as StoreCarouselViewHolder).bind(items[position], position)
            }

            SectionType.CONTINUE_WATCHING -> {
                (holder as ContinueWatchingViewHolder).bind(items[position], position)
            }

            SectionType.LIVE_SESSIONS -> {
                (holder as LiveSessionsViewHolder).bind(items[position], position)
            }

            SectionType.MEMBERSHIP -> {
                (holder as MembershipViewHolder).bind(items[position], position)
            }

            SectionType.CATEGORY -> {
                (holder as CategoryViewHolder).bind(items[position], position)
            }

            SectionType.COURSE -> {
                (holder as CourseViewHolder).bind(items[position], position)
            }

            SectionType.PACKAGE -> {
                (holder as PackageViewHolder).bind(items[position], position)
            }

            SectionType.LOADING -> {
                (holder as MarginViewHolder).applyMargin()
            }

            SectionType.FOOTER -> {
                (holder as FooterViewHolder).bind()
            }

            else -> {
                (holder as PlaceholderViewHolder).bind(items[position], position)
            }
        }
    }

    /**
     * Binds the top offers carousel. Its content comes from the organisation's offer fields in the
     * session, not from the AnyFeedMain entry, which is ignored apart from its position.
     */
    class StoreCarouselViewHolder(
        private val activity: BaseActivity,
        private val listener: StoreFragment2?,
        private val adapter: AnyFeedAdapter,
        private val binding: StoreOffersItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(section: AnyFeedMain, position: Int) {
            val sessionUtility = SessionUtility.getInstance(activity)
            // These listener calls run before any view work and are all skipped when listener is
            // null.
            listener?.bindEmptyState(binding)
            GenUtil.setupTermsPrivacyText(sessionUtility, activity, binding.offerInfo.subHeading)
            listener?.bindWelcomeText(binding.titleLayout.welcomeText)
            listener?.updateWelcomeMessage()
            // The welcome line is shown only for a logged-in session. It is hidden otherwise, even
            // after bindWelcomeText has filled it.
            if (sessionUtility.isLoggedIn) {
                binding.titleLayout.welcomeText.visibility = View.VISIBLE
            } else {
                binding.titleLayout.welcomeText.visibility = View.GONE
            }
            val offerModelList = AppUtility.getOrgOfferFields(
                SessionUtility.getInstance(
                    activity
                )
            )
            // With no offers, the whole offer container is removed and the position is recorded as
            // hidden. The non-empty path never calls showItem, so this holder never clears a
            // position it once hid.
            if (offerModelList == null || offerModelList.isEmpty()) {
                binding.offerContainer.visibility = View.GONE
                adapter.hideItem(position)
            } else {
                binding.offerContainer.visibility = View.VISIBLE
                // A new pager adapter is built on each bind over the offer list just read, so
                // changes to the offer fields appear on the next bind.
                val offersAdapter: OffersPagerAdapter =
                    OffersPagerAdapter(listener?.childFragmentManager, offerModelList)
                binding.storeOffersPager.clipToPadding = false
                // The pager height comes from the usable width, the screen width less 52 dp,
                // passed through GenUtil.applyRatio. The height is written straight into the
                // existing layout params rather than set as new params.
                val maxWidth = GenUtil.getScreenWidth(activity) - GenUtil.dipToPixels(52f)
                binding.storeOffersPager.layoutParams.height = GenUtil.applyRatio(maxWidth)
                binding.storeOffersPager.pageMargin = GenUtil.dipToPixels(12f)
                binding.storeOffersPager.adapter = offersAdapter
                // Keeps two pages on each side of the current page alive, so neighbouring offers
                // peeking into the clipped padding are already built.
                binding.storeOffersPager.offscreenPageLimit = 2
                binding.indicator.setViewPager(binding.storeOffersPager)
                // Even with offers present, the container stays hidden while the device is
                // offline. The adapter and indicator are still attached, so the carousel appears
                // fully built on a later bind once the network is back.
                if (!AppUtility.isNetworkConnected(activity)) {
                    binding.offerContainer.visibility = View.GONE
                } else {
                    binding.offerContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Binds the horizontal row of lessons the user has in progress. It uses the response stored on
     * the entry when there is one and otherwise fetches it once per bind.
     */
    class ContinueWatchingViewHolder(
        val activity: BaseActivity?,
        private val adapter: AnyFeedAdapter,
        val binding: ItemAnyfeedCourseBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The root is hidden first and nothing in this holder makes it visible again. Only the
         * inner container is expanded or collapsed below.
         */
        fun bind(anyFeedMain: AnyFeedMain, position: Int) {
            binding.root.visibility = View.GONE
            val title =
                activity?.applicationLevel?.getLabel(
                    StringRes.your_courses_title_anyfeed,
                    "your_courses_title_anyfeed"
                )
            // When activity is null, bind stops here and leaves the views as they were set so far.
            // The later activity ?: return cannot trigger after this point.
            LayoutHelper.bindTitle(activity ?: return, title, DrawableRes.ic_courses_label, binding.titleLayout)
            binding.shimmerLayout.root.visibility = View.GONE
            binding.titleLayout.titleIcon.visibility = View.VISIBLE
            binding.containerLayout.layoutParams = LayoutHelper.createParams(activity, 0, 0)
            // The new params from createParams are then given height 0, so the row takes no space
            // until expandRow sets WRAP_CONTENT.
            binding.containerLayout.layoutParams.height = 0
            binding.titleLayout.viewMore.visibility = View.GONE
            binding.viewMoreBtn.visibility = View.GONE
            val layoutManager =
                WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // A stored response is parsed again on every bind; a missing one gives an empty list,
            // so the lesson adapter always has a list to start from.
            val responseData = anyFeedMain.continueWatchingResponse?.data
            val items: ArrayList<BookEntity> = if (responseData != null) {
                AppUtility.parseContinueWatchingResponse(responseData)
            } else {
                arrayListOf()
            }
            val lessonAdapter = LessonAdapter(activity ?: return, items)
            binding.list.layoutManager = layoutManager
            binding.list.adapter = lessonAdapter
            binding.list.isNestedScrollingEnabled = false
            // A stored response decides the row at once: collapsed when it parsed to no lessons,
            // expanded otherwise. With no stored response the row is collapsed and a fetch starts.
            // Because a failed fetch stores nothing, each later bind fetches again.
            if (anyFeedMain.continueWatchingResponse != null) {
                if (items.isEmpty()) {
                    collapseRow(this, position, true)
                } else {
                    expandRow(this, position)
                }
            } else {
                collapseRow(this, position, false)
                loadContinueWatching(this, anyFeedMain, lessonAdapter, position)
            }
        }

        companion object {
            /**
             * Shows the lesson container at its content height and removes the position from
             * hiddenPositions.
             */
            private fun expandRow(holder: ContinueWatchingViewHolder, position: Int): Unit {
                holder.binding.containerLayout.visibility = View.VISIBLE
                holder.binding.containerLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.showItem(position)
            }

            /**
             * Collapses the container to zero height and records the position in hiddenPositions.
             * The third argument is not read.
             */
            private fun collapseRow(holder: ContinueWatchingViewHolder, position: Int, hide: Boolean): Unit {
                holder.binding.containerLayout.visibility = View.GONE
                holder.binding.containerLayout.layoutParams.height = 0
                holder.adapter.hideItem(position)
            }

            /**
             * The callback writes to the holder and position captured when the request started. On
             * success it stores the response on the entry first, so later binds take the stored
             * path and skip the network.
             */
            private fun loadContinueWatching(
                holder: ContinueWatchingViewHolder,
                anyFeedMain: AnyFeedMain,
                adapter: LessonAdapter,
                position: Int
            ): Unit {
                ReaderApi.fetchContinueWatching(object : ReaderApi.ContinueWatchingCallback {
                    override fun onSuccess4(continueWatchingResponse: ContinueWatchingResponse) {
                        // activity is a constructor value, so this check only stops work for a
                        // holder created without an activity.
                        if (holder.activity == null) return
                        anyFeedMain.continueWatchingResponse = continueWatchingResponse
                        val items = AppUtility.parseContinueWatchingResponse(continueWatchingResponse.data)
                        if (items != null && !items.isEmpty()) {
                            // A copy of the parsed list goes to the lesson adapter, so the adapter
                            // does not hold the list returned by the parser.
                            adapter.submitList(ArrayList(items))
                            expandRow(holder, position)
                        } else {
                            // An empty result only zeroes the height, which bind already did.
                            // hideItem was also called earlier in bind, so the position stays
                            // hidden.
                            holder.binding.containerLayout.layoutParams.height = 0
                        }
                    }

                    override fun onError(errorInfo: ErrorInfo?) {
                        // On failure nothing is stored on the entry, so the next bind of this row
                        // issues the request again.
                        collapseRow(holder, position, true)
                    }
                })
            }
        }
    }

    /**
     * Holder for any section code without its own layout. Its bind does nothing, so the row shows
     * the blank layout exactly as inflated.
     */
    class PlaceholderViewHolder(
        private val activity: BaseActivity,
        private val adapter: AnyFeedAdapter,
        private val binding: AnyfeedBlankItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(anyFeedMain: AnyFeedMain, position: Int) {
        }
    }

    /**
     * Binds the closing footer, whose text, image and button target depend on an organisation
     * string read from the session.
     */
    class FooterViewHolder(
        private val activity: BaseActivity,
        private val binding: AnyfeedFooterBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The footer uses no AnyFeedMain data. The button label is always the follow label, and
         * only the trust text, the avatar and the click targets change with the org string.
         */
        fun bind() {
            val graphyDetail =
                SessionUtility.getInstance(activity).getOrgString("graphy2Details")
            binding.btnLaunchGraphy.setText(
                activity.applicationLevel.getLabel(
                    StringRes.follow_me_on_graphy, "follow_me_on_graphy"
                )
            )
            // A null or empty org string takes the generic branch. There, both the button and the
            // trust text open the same web address through GenUtil.openUrl, and the profile
            // picture is removed.
            if (graphyDetail == null || graphyDetail.length == 0) {
                binding.trustText.setText(
                    activity.applicationLevel.getLabel(
                        StringRes._100k_creators_trust_graphy_to_teach_online,
                        "_100k_creators_trust_graphy_to_teach_online"
                    )
                )
                binding.imgProfilePic.visibility = View.GONE
                binding.btnLaunchGraphy.setOnClickListener({ v -> onFollowClick(this, v) })
                binding.trustText.setOnClickListener({ v -> onWatchClick(this, v) })
            } else {
                // A non-empty org string must be valid JSON with a "referrer" field. The
                // JSONObject constructor and getString throw JSONException on malformed text or a
                // missing key, and nothing in bind catches it. "profilepic" is optional; its
                // absence loads the default avatar.
                val jsonObject = JSONObject(graphyDetail)
                val referrer = jsonObject.getString("referrer")
                binding.imgProfilePic.visibility = View.VISIBLE
                ImagePicker.loadImage(
                    binding.imgProfilePic,
                    jsonObject.optString("profilepic", ""),
                    AppDrawableRes.default_avatar
                )
                binding.trustText.setText(
                    activity.applicationLevel.getLabel(
                        StringRes.watch_my_streans_on_graphy_app, "watch_my_streans_on_graphy_app"
                    )
                )
                // In this branch the button opens the app store listing with the referrer. The
                // trust text gets no click listener from this branch.
                binding.btnLaunchGraphy.setOnClickListener({ v ->
                    openReferrerApp(
                        referrer,
                        this,
                        v
                    )
                })
            }
        }

        companion object {
            /**
             * Opens a fixed web address whose campaign query parameter is ServerUrls.tenantName,
             * read at click time. The view argument is not read.
             */
            private fun onFollowClick(holder: FooterViewHolder, v: View?): Unit {
                GenUtil.openUrl(
                    holder.activity,
                    "https://creator-platform.example?utm_campaign=" + ServerUrls.tenantName + "&utm_source=gc&utm_medium=home&utm_device=android"
                )
            }

            /**
             * Builds the same address as onFollowClick, so both footer targets in the generic
             * branch lead to one page.
             */
            private fun onWatchClick(holder: FooterViewHolder, v: View?): Unit {
                GenUtil.openUrl(
                    holder.activity,
                    "https://creator-platform.example?utm_campaign=" + ServerUrls.tenantName + "&utm_source=gc&utm_medium=home&utm_device=android"
                )
            }

            /**
             * Tries the market: scheme first. If no installed app can handle it,
             * ActivityNotFoundException switches to the https store page with the same id and
             * referrer. The referrer is concatenated without encoding, so a null referrer becomes
             * the text "null". A second ActivityNotFoundException from the fallback is not caught.
             */
            private fun openReferrerApp(
                referrer: String?,
                holder: FooterViewHolder,
                v: View?
            ): Unit {
                try {
                    holder.activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.creatorapp&referrer=" + referrer)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    holder.activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "https://play.google.com/store/apps/details?id=com.example.creatorapp&referrer=" + referrer
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Binds the categories row straight from entry data with no network call. The whole row is
     * hidden when the entry has no category list.
     */
    class CategoryViewHolder(
        private val activity: BaseActivity,
        private val listener: StoreFragment2?,
        private val adapter: AnyFeedAdapter,
        private val binding: ItemAnyfeedCourseBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Unlike the other rows, this holder hides itself through root visibility and never calls
         * hideItem or showItem, so hiddenPositions is not updated for it.
         */
        fun bind(anyFeedMain: AnyFeedMain, position: Int) {
            binding.list.visibility = View.VISIBLE
            binding.shimmerLayout.root.visibility = View.GONE
            val categories = anyFeedMain.categories
            if (categories != null) {
                // This local adapter shadows the holder's feed adapter field for the rest of the
                // branch. It receives a copy of the categories and the entry's cloudFrontDomain.
                val adapter = AnyFeedCategoryAdapter(
                    activity,
                    ArrayList(categories),
                    anyFeedMain.cloudFrontDomain
                )
                LayoutHelper.bindTitle(
                    activity,
                    activity.applicationLevel.getLabel(
                        StringRes.all_categories_title_any_feed,
                        "all_categories_title_any_feed"
                    ),
                    DrawableRes.ic_anyfeed_category,
                    binding.titleLayout
                )
                binding.titleLayout.viewMore.visibility = View.VISIBLE
                binding.titleLayout.viewMore.setOnClickListener { v ->
                    this@CategoryViewHolder.onViewAllClick(v)
                }
                binding.list.layoutManager = WrapContentLinearLayoutManager(
                    activity,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                binding.list.isNestedScrollingEnabled = false
                // The container params are replaced on every bind, dropping any height an earlier
                // binding of this recycled view left on them.
                binding.containerLayout.layoutParams = LayoutHelper.createParams(activity, 0, 0)
                binding.list.adapter = adapter
                binding.root.visibility = View.VISIBLE
            } else {
                binding.root.visibility = View.GONE
            }
        }

        /**
         * Records the view-all analytics event before opening the full category screen, so the
         * event is sent even if the activity fails to start.
         */
        private fun onViewAllClick(v: View?): Unit {
            AnalyticsTracker.trackViewAllClick("view_all_categories")
            activity.startActivity(
                Intent(
                    activity,
                    AllCategoryViewAllActivity::class.java
                )
            )
        }
    }

    /**
     * Binds a live sessions row. It shows a shimmer until the first page arrives and keeps the
     * total on the entry so that rebinds need no new request.
     */
    class LiveSessionsViewHolder(
        val activity: BaseActivity?,
        private val adapter: AnyFeedAdapter,
        val binding: ItemAnyfeedCourseBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each bind starts from the loading state: container shown, list hidden, shimmer visible.
         * It also sets isLiveSessionsSection, which CourseViewHolder's click handler reads to
         * decide whether to open its own view-all screen.
         */
        fun bind(anyFeedMain: AnyFeedMain, position: Int) {
            val section = anyFeedMain.storeHomeEntity
            binding.containerLayout.visibility = View.VISIBLE
            binding.list.visibility = View.GONE
            binding.shimmerLayout.root.visibility = View.VISIBLE
            val fetching = Ref.BooleanRef()
            val sectionTitle = anyFeedMain.storeHomeEntity?.title
            anyFeedMain.isLiveSessionsSection = true
            LayoutHelper.bindTitle(
                activity ?: return,
                sectionTitle,
                if (section != null) section.titleIcon else DrawableRes.ic_live_session_white,
                binding.titleLayout
            )
            binding.titleLayout.titleIcon.visibility = View.VISIBLE
            binding.containerLayout.layoutParams = LayoutHelper.createParams(activity, 0, 0)
            binding.titleLayout.root.visibility = View.VISIBLE
            binding.titleLayout.viewMore.setOnClickListener { v ->
                onViewAllTap(this, v)
            }
            binding.titleLayout.viewMore.visibility = View.VISIBLE
            // shouldShowViewMore is forced true here, unlike course rows, where updateViewMore
            // sets it from the total.
            anyFeedMain.shouldShowViewMore = true
            binding.viewMoreBtn.visibility = View.GONE
            // The layout manager and adapter sit in Ref holders so the success callback can
            // replace them when exactly one session comes back, and code holding the Ref then sees
            // the replacement.
            val layoutManager = Ref.ObjectRef<RecyclerView.LayoutManager>()
            layoutManager.element = WrapContentLinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            val adapterRef = Ref.ObjectRef<LiveSessionAdapter>()
            adapterRef.element = LiveSessionAdapter(
                activity ?: return,
                section?.liveSessionsList ?: arrayListOf(),
                false,
                false,
                false
            )
            binding.list.layoutManager = layoutManager.element
            binding.list.adapter = adapterRef.element
            binding.list.isNestedScrollingEnabled = false
            // The flag is set before the request so that rebinds while it is in flight do not
            // start another; onError clears it so the next bind retries. After a fetch, a total
            // above 0 shows the list and any other total collapses the row, except exactly -1,
            // which leaves the shimmer showing. For example, 3 shows, 0 collapses, -1 does
            // neither.
            if (!anyFeedMain.isDataListFetched) {
                anyFeedMain.isDataListFetched = true
                this.loadLiveSessions(
                    adapterRef,
                    fetching,
                    anyFeedMain,
                    layoutManager,
                    section,
                    position
                )
            } else if (anyFeedMain.TOTAL_ITEMS > 0) {
                showList(this, position)
            } else if (anyFeedMain.TOTAL_ITEMS != -1) {
                collapseRow(this, position, true)
            }
        }

        private fun loadLiveSessions(
            adapterRef: Ref.ObjectRef<LiveSessionAdapter>,
            fetching: Ref.BooleanRef,
            anyFeedMain: AnyFeedMain,
            layoutManager: Ref.ObjectRef<RecyclerView.LayoutManager>,
            section: StoreHomeEntity?,
            position: Int
        ): Unit {
            // Asks for one page of up to 20 sessions, sorted by startTime in descending order.
            val liveSessionApiModel = LiveSessionApiModel(
                Any(), 0, s = 20, sort = Sort(
                    "startTime", "descend"
                )
            )
            val sessionUtility = SessionUtility.getInstance(activity)
            ReaderApi.fetchLiveSessions(sessionUtility, liveSessionApiModel, object : ReaderApi.LiveSessionsCallback {
                override fun onSuccess7(liveSessionsListResponse: LiveSessionsListResponse) {
                    if (activity == null) return
                    // The adapter's last item is dropped before anything is added, on success and
                    // on error alike.
                    adapterRef.element?.removeLastItem()
                    anyFeedMain.hasMore = liveSessionsListResponse.hasMore == true
                    // A missing total counts as 0, which collapses the row below.
                    anyFeedMain.TOTAL_ITEMS = liveSessionsListResponse.total ?: 0
                    // With exactly one session, the horizontal list is swapped for a layout
                    // manager built from the activity alone, and a fresh adapter over the section
                    // list replaces the one in adapterRef. The page's data is then added to that
                    // new adapter.
                    if (anyFeedMain.TOTAL_ITEMS == 1) {
                        layoutManager.element = WrapContentLinearLayoutManager(activity)
                        adapterRef.element = LiveSessionAdapter(
                            activity ?: return,
                            section?.liveSessionsList ?: arrayListOf(),
                            false,
                            false,
                            false
                        )
                        binding.list.layoutManager = layoutManager.element
                        binding.list.adapter = adapterRef.element
                    }
                    val data = liveSessionsListResponse.data
                    if (data != null) {
                        adapterRef.element.addItems(data)
                    }
                    if (anyFeedMain.TOTAL_ITEMS < 1) {
                        collapseRow(this@LiveSessionsViewHolder, position, true)
                    } else {
                        showList(this@LiveSessionsViewHolder, position)
                    }
                    // The fetching flag is only reset here; the error path leaves it as it was.
                    fetching.element = false
                }

                override fun onError(errorInfo: ErrorInfo?) {
                    // Clearing the flag makes the next bind of this row request the page again.
                    anyFeedMain.isDataListFetched = false
                    adapterRef.element?.removeLastItem()
                    collapseRow(this@LiveSessionsViewHolder, position, true)
                }
            })
        }

        companion object {
            /**
             * Opens the full live sessions screen. Nothing happens when the holder was created
             * without an activity.
             */
            private fun onViewAllTap(holder: LiveSessionsViewHolder, v: View?): Unit {
                holder.activity?.startActivity(
                    Intent(
                        holder.activity,
                        ViewAllLiveSessionsActivity::class.java
                    )
                )
            }

            /**
             * Swaps the shimmer for the list, lets the container take its content height and
             * clears the position from hiddenPositions.
             */
            private fun showList(holder: LiveSessionsViewHolder, position: Int): Unit {
                holder.binding.list.visibility = View.VISIBLE
                holder.binding.shimmerLayout.root.visibility = View.GONE
                holder.binding.containerLayout.visibility = View.VISIBLE
                holder.binding.containerLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.showItem(position)
            }

            /**
             * Removes the container from layout at zero height and records the position as hidden.
             * The third argument is not read.
             */
            private fun collapseRow(holder: LiveSessionsViewHolder, position: Int, hide: Boolean): Unit {
                holder.binding.containerLayout.visibility = View.GONE
                holder.binding.containerLayout.layoutParams.height = 0
                holder.adapter.hideItem(position)
            }
        }
    }

    /**
     * Binds the membership promo card. It stays at zero height for users with an active membership
     * and otherwise shows join or renew text with the cheapest monthly price.
     */
    class MembershipViewHolder(
        private val activity: BaseActivity,
        private val adapter: AnyFeedAdapter,
        val binding: AnyfeedMembershipBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The membership status is captured once per bind and passed to the price binding. Only
         * whether it is null matters there: null selects the join texts and non-null selects the
         * expired texts.
         */
        fun bind(anyFeedMain: AnyFeedMain, position: Int) {
            val sessionUtility = SessionUtility.getInstance(activity)
            val membershipStatus = Ref.ObjectRef<Any?>()
            membershipStatus.element = sessionUtility.membershipConfig?.status
            // The card starts at zero height and keeps it when the user already has an active
            // membership, because that check returns before any listener is set.
            binding.container.layoutParams.height = 0
            // The "**" key path matches every layer of the animation, so the whole animation is
            // tinted with the primary color through a single color-filter callback.
            binding.animationView.addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                LottieValueCallback<ColorFilter>(
                    SimpleColorFilter(ContextCompat.getColor(activity, ColorRes.colorPrimary70))
                )
            )

            if (sessionUtility.hasActiveMembership()) {
                return
            }

            // A model stored on the entry is bound at once. Otherwise it is fetched, and on
            // success it is stored on the entry so later binds skip the request.
            if (anyFeedMain.memberShipModel == null) {
                binding.container.layoutParams.height = 0
                loadMembership(anyFeedMain, this, membershipStatus)
            } else {
                binding.container.visibility = View.VISIBLE
                binding.container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bindMembership(anyFeedMain, membershipStatus, this)
            }
            binding.container.setOnClickListener { v -> onMembershipClick(this, v) }
        }

        companion object {
            /**
             * Fills in the card once the model arrives. On error the card stays at zero height and
             * the entry keeps a null model, so the next bind retries.
             */
            private fun loadMembership(
                anyFeedMain: AnyFeedMain,
                holder: MembershipViewHolder,
                membershipStatus: Ref.ObjectRef<Any?>
            ): Unit {
                ReaderApi.fetchMembership(object : ReaderApi.MembershipCallback {
                    override fun onSuccess8(membershipModel: MembershipModel) {
                        anyFeedMain.memberShipModel = membershipModel
                        bindMembership(anyFeedMain, membershipStatus, holder)
                        holder.binding.container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }

                    override fun onError(errorInfo: ErrorInfo?) {
                        holder.binding.container.layoutParams.height = 0
                    }
                })
            }

            /**
             * Builds the price text as the lowest monthly equivalent among the valid plans, then
             * picks join or renew texts by status. Any exception while computing the price leaves
             * it empty, which hides the price line.
             */
            private fun bindMembership(
                anyFeedMain: AnyFeedMain,
                membershipStatus: Ref.ObjectRef<Any?>,
                holder: MembershipViewHolder
            ): Unit {
                var price: String
                if (anyFeedMain.memberShipModel != null) {
                    val membershipModel = anyFeedMain.memberShipModel
                    try {
                        val yearly = membershipModel?.subscriptions?.firstOrNull {
                            it.subscriptionRecurPeriod == "yearly"
                        }
                        val quarterly = membershipModel?.subscriptions?.firstOrNull {
                            it.subscriptionRecurPeriod == "quarterly"
                        }
                        val monthly = membershipModel?.subscriptions?.firstOrNull {
                            it.subscriptionRecurPeriod == "monthly"
                        }

                        // Each plan's discounted amount is used whenever it is non-null, falling
                        // back to the full amount and then to 0. Yearly amounts are divided by 12
                        // and quarterly by 3. For example, yearly 1200, quarterly 330 and monthly
                        // 120 give 100, 110 and 120 per month, so 100 is chosen.
                        var perMonth =
                            (monthly?.subscriptionDiscountedAmount ?: monthly?.subscriptionAmount ?: 0).toDouble()
                        val yearlyPerMonth =
                            (yearly?.subscriptionDiscountedAmount ?: yearly?.subscriptionAmount ?: 0).toDouble() / 12
                        val quarterlyPerMonth =
                            (quarterly?.subscriptionDiscountedAmount ?: quarterly?.subscriptionAmount ?: 0).toDouble() / 3

                        // Cheapest monthly equivalent among the available plans
                        if (GenUtil.isValidSubscription(yearly) && GenUtil.isValidSubscription(quarterly) &&
                            GenUtil.isValidSubscription(monthly)
                        ) {
                            perMonth = Math.min(yearlyPerMonth, Math.min(quarterlyPerMonth, perMonth))
                        } else if (GenUtil.isValidSubscription(yearly) && GenUtil.isValidSubscription(quarterly)) {
                            perMonth = Math.min(yearlyPerMonth, quarterlyPerMonth)
                        } else if (GenUtil.isValidSubscription(yearly) && GenUtil.isValidSubscription(monthly)) {
                            perMonth = Math.min(yearlyPerMonth, perMonth)
                        } else if (GenUtil.isValidSubscription(quarterly) && GenUtil.isValidSubscription(monthly)) {
                            perMonth = Math.min(quarterlyPerMonth, perMonth)
                        } else if (GenUtil.isValidSubscription(yearly)) {
                            // With only one of yearly or quarterly valid, its monthly equivalent
                            // is used alone. If neither is valid, perMonth keeps the monthly
                            // figure, or 0 when there is no monthly plan.
                            perMonth = yearlyPerMonth
                        } else if (GenUtil.isValidSubscription(quarterly)) {
                            perMonth = quarterlyPerMonth
                        }

                        // The result is the currency symbol, a space and the amount to two
                        // decimals, for example "<symbol> 100.00". String.format without a locale
                        // formats with the device's default locale, so the decimal separator can
                        // differ.
                        price = "${AppUtility.getCurrencySymbol(membershipModel?.currency)} ${String.format("%.2f", perMonth)}"
                    } catch (e: Exception) {
                        price = ""
                    }
                } else {
                    price = ""
                }

                if (membershipStatus.element == null) {
                    // The heading prefers the membership model's title and falls back to the join
                    // label when the title or model is null.
                    holder.binding.heading.text = anyFeedMain.memberShipModel?.title ?: holder.activity
                            .applicationLevel.getLabel(StringRes.become_a_member, "become_a_member")
                    holder.binding.subheading.text = holder.activity.applicationLevel
                            .getLabel(StringRes.gain_access_to_membership, "gain_access_to_membership")
                    if (price.isNotEmpty()) {
                        holder.binding.price.visibility = View.VISIBLE
                        holder.binding.price.text = holder.activity.applicationLevel
                                .getFormattedLabel(StringRes.starting_at_membership, "starting_at_membership", price)
                    } else {
                        holder.binding.price.visibility = View.GONE
                    }
                } else {
                    holder.binding.heading.text = holder.activity.applicationLevel
                            .getLabel(StringRes.membership_expired_title, "membership_expired_title")
                    holder.binding.subheading.text = holder.activity.applicationLevel
                            .getLabel(StringRes.membership_expired_subhead, "membership_expired_subhead")
                    if (price.isNotEmpty()) {
                        holder.binding.price.visibility = View.VISIBLE
                        holder.binding.price.text = holder.activity.applicationLevel
                                .getFormattedLabel(StringRes.renew_at_membership, "renew_at_membership", price)
                    } else {
                        holder.binding.price.visibility = View.GONE
                    }
                }
            }

            /**
             * Opens the membership bottom sheet with "home_screen" as its source and then records
             * the click with the same source.
             */
            private fun onMembershipClick(holder: MembershipViewHolder, v: View?): Unit {
                val dialog =
                    MembershipBottomSheet.newInstance("home_screen", null)
                dialog.show(holder.activity.supportFragmentManager, dialog.tag)
                AnalyticsTracker.trackMembershipClick("home_screen")
            }
        }
    }

    /**
     * Binds a course row for one store section. It pages courses in with the entry's SKIP and
     * LIMIT counters, switches to a vertical list for the all-courses kinds and reports section
     * analytics.
     */
    class CourseViewHolder(
        val activity: BaseActivity?,
        val adapter: AnyFeedAdapter,
        val binding: ItemAnyfeedCourseBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Every bind recomputes the section flags from storeSection and stores them on the entry.
         * A null section counts as eligible for offline, because null differs from CUSTOM_CURATED.
         */
        fun bind(anyFeedMain: AnyFeedMain, position: Int) {
            val section = anyFeedMain.storeHomeEntity
            binding.containerLayout.visibility = View.VISIBLE
            binding.list.visibility = View.GONE
            binding.shimmerLayout.root.visibility = View.VISIBLE
            val fetching = Ref.BooleanRef()
            val sectionTitle = anyFeedMain.storeHomeEntity?.title
            val eligibleForOffline = anyFeedMain.storeHomeEntity?.storeSection != StoreSection.CUSTOM_CURATED
            anyFeedMain.isAllCoursesSection = anyFeedMain.storeHomeEntity?.storeSection == StoreSection.ALL_COURSES
            anyFeedMain.isAllLessCoursesSection =
                anyFeedMain.storeHomeEntity?.storeSection == StoreSection.ALL_COURSES_LESS_COURSE
            // The ALL_COURSES section pages four courses at a time; loadSubFilter also forces 4
            // for the last row in the feed.
            if (anyFeedMain.isAllCoursesSection) {
                anyFeedMain.LIMIT = 4
            }
            LayoutHelper.bindTitle(
                activity ?: return,
                sectionTitle,
                if (section != null) section.titleIcon else DrawableRes.ic_courses_label,
                binding.titleLayout
            )
            // Sections that are present and not curated hide the title icon. A null section keeps
            // it visible.
            if (section != null && !section.isGraphyCurated) {
                binding.titleLayout.titleIcon.visibility = View.GONE
            } else {
                binding.titleLayout.titleIcon.visibility = View.VISIBLE
            }
            binding.containerLayout.layoutParams = LayoutHelper.createParams(activity, 0, 0)
            // The ALL_COURSES_LESS_COURSE kind has no title bar, only 35 dp of top padding in its
            // place.
            if (anyFeedMain.isAllLessCoursesSection) {
                binding.containerLayout.setPadding(
                    0,
                    GenUtil.dipToPixels(35f),
                    0,
                    0
                )
                binding.titleLayout.root.visibility = View.GONE
            } else {
                binding.titleLayout.root.visibility = View.VISIBLE
            }
            binding.titleLayout.viewMore.setOnClickListener {
                onSectionClick(anyFeedMain, this, sectionTitle, eligibleForOffline, position, section, it)
            }
            // The title's view-more link starts hidden; updateViewMore shows it once the total is
            // known to be above 1.
            binding.titleLayout.viewMore.visibility = View.GONE
            if (anyFeedMain.isAllCoursesSection) {
                binding.viewMoreBtn.text = activity.applicationLevel.getLabel(
                    StringRes.view_all_btn,
                    "view_all_btn"
                )
                binding.viewMoreBtn.visibility = View.VISIBLE
                // The bottom button appears only for ALL_COURSES and reuses the title link's click
                // handler through forwardClick.
                binding.viewMoreBtn.setOnClickListener { v -> forwardClick(this, v) }
            } else {
                binding.viewMoreBtn.visibility = View.GONE
            }
            val layoutManager = Ref.ObjectRef<RecyclerView.LayoutManager>()
            layoutManager.element = WrapContentLinearLayoutManager(
                activity,
                if (anyFeedMain.isAllCoursesSection || anyFeedMain.isAllLessCoursesSection) {
                    LinearLayoutManager.VERTICAL
                } else {
                    LinearLayoutManager.HORIZONTAL
                },
                false
            )
            // Analytics properties carry the section's position as computed from the current
            // hiddenPositions, plus the same vertical or horizontal choice used for the layout.
            val sectionProperties = AnalyticsTracker.buildSectionProperties(
                "home_screen",
                sectionTitle,
                eligibleForOffline,
                AnalyticsTracker.getSectionPosition(position, adapter.hiddenPositions),
                if (anyFeedMain.isAllCoursesSection ||
                    anyFeedMain.isAllLessCoursesSection
                ) {
                    "vertical"
                } else {
                    "horizontal"
                }
            )
            val adapterRef = Ref.ObjectRef<CourseItemAdapter>()
            adapterRef.element = CourseItemAdapter(
                activity ?: return,
                section?.itemList ?: arrayListOf(),
                anyFeedMain.isAllCoursesSection ||
                        anyFeedMain.isAllLessCoursesSection,
                eventProperties = sectionProperties
            )
            binding.list.layoutManager = layoutManager.element
            binding.list.adapter = adapterRef.element
            binding.list.setNestedScrollingEnabled(false)
            // Listeners from an earlier binding of this recycled list are removed first, so a
            // scroll cannot page in data for the entry that used to occupy the row.
            binding.list.clearOnScrollListeners()
            binding.list.addOnScrollListener(
                CourseScrollListener(
                    fetching,
                    section,
                    anyFeedMain,
                    position,
                    this,
                    adapterRef,
                    layoutManager,
                    sectionTitle,
                    eligibleForOffline
                )
            )
            // The first bind marks the entry fetched and loads the first page. Later binds only
            // restore the view-more state and the row state from TOTAL_ITEMS: above 0 shows, -1
            // leaves the shimmer, and any other value collapses.
            if (!anyFeedMain.isDataListFetched) {
                anyFeedMain.isDataListFetched = true
                this.loadSubFilter(
                    anyFeedMain,
                    position,
                    adapterRef,
                    layoutManager,
                    sectionTitle,
                    eligibleForOffline,
                    section,
                    fetching
                )
            } else {
                updateViewMore(anyFeedMain, this, anyFeedMain.TOTAL_ITEMS)
                if (anyFeedMain.TOTAL_ITEMS > 0) {
                    showRow(this, position)
                } else if (anyFeedMain.TOTAL_ITEMS != -1) {
                    collapseRow(
                        this,
                        position,
                        true
                    )
                }
            }
        }

        /**
         * Loads the page at SKIP for this section. It is called from bind for the first page and
         * from the scroll listener, through loadMore, for later pages.
         */
        private fun loadSubFilter(
            anyFeedMain: AnyFeedMain,
            position: Int,
            adapterRef: Ref.ObjectRef<CourseItemAdapter>,
            layoutManager: Ref.ObjectRef<RecyclerView.LayoutManager>,
            sectionTitle: String?,
            eligibleForOffline: Boolean,
            section: StoreHomeEntity?,
            fetching: Ref.BooleanRef
        ): Unit {
            if (anyFeedMain.isAllCoursesSection || position == adapter.items.size - 1) {
                anyFeedMain.LIMIT = 4
            }
            val feedBody = ReaderApi.buildStoreQuery(
                anyFeedMain.storeHomeEntity, anyFeedMain.LIMIT, anyFeedMain.SKIP
            )
            // Skips a request for the page already asked for. For example, after a page at SKIP 4
            // is requested lastSkip is 4, so a second call with SKIP still 4 returns here. onError
            // moves lastSkip back so that page can be asked for again.
            if (anyFeedMain.lastSkip == anyFeedMain.SKIP) {
                return
            }
            anyFeedMain.lastSkip = anyFeedMain.SKIP
            // A loading footer is shown before the request and removed first in both callbacks.
            adapterRef.element?.showLoadingFooter()
            ReaderApi.fetchStoreCourses(feedBody, object : ReaderApi.SubFilterCallback {
                override fun onSuccess10(subFilterResponse: SubFilterResponse) {
                    if (activity == null) return
                    adapterRef.element?.removeFooter()
                    val items = AppUtility.parseCourseList(
                        SessionUtility.getInstance(activity),
                        subFilterResponse.subHome?.data
                    )
                    // SKIP moves forward by LIMIT, not by the number of items returned, and a
                    // missing total counts as 0.
                    anyFeedMain.SKIP += anyFeedMain.LIMIT
                    anyFeedMain.TOTAL_ITEMS = subFilterResponse.subHome?.total ?: 0
                    // With exactly one course, the row becomes a layout manager built from the
                    // activity alone, with a new adapter flagged for vertical display and
                    // analytics marked "vertical". The items are then added to that replacement,
                    // and the scroll listener sees it through the shared Ref.
                    if (anyFeedMain.TOTAL_ITEMS == 1) {
                        layoutManager.element = WrapContentLinearLayoutManager(activity)
                        val singleProperties = AnalyticsTracker.buildSectionProperties(
                            "home_screen",
                            sectionTitle,
                            eligibleForOffline,
                            AnalyticsTracker.getSectionPosition(
                                position,
                                adapter.hiddenPositions
                            ),
                            "vertical"
                        )
                        adapterRef.element = CourseItemAdapter(
                            activity ?: return,
                            section?.itemList ?: arrayListOf(),
                            true,
                            eventProperties = singleProperties
                        )
                        binding.list.layoutManager = layoutManager.element
                        binding.list.adapter = adapterRef.element
                    }
                    adapterRef.element.addItems(items)
                    updateViewMore(anyFeedMain, this@CourseViewHolder, anyFeedMain.TOTAL_ITEMS)
                    if (anyFeedMain.TOTAL_ITEMS < 1) {
                        collapseRow(this@CourseViewHolder, position, true)
                    } else {
                        showRow(this@CourseViewHolder, position)
                    }
                    fetching.element = false
                }

                override fun onError(error: ErrorInfo?) {
                    anyFeedMain.isDataListFetched = false
                    // Setting lastSkip one below SKIP lets the guard pass for the same SKIP on
                    // retry. For example, SKIP 8 gives lastSkip 7.
                    anyFeedMain.lastSkip = anyFeedMain.SKIP - 1
                    adapterRef.element?.removeFooter()
                    collapseRow(this@CourseViewHolder, position, true)
                }
            })
        }

        companion object {
            /**
             * Fires the title link's listener directly, so the bottom button behaves exactly like
             * the link even while the link is hidden.
             */
            private fun forwardClick(holder: CourseViewHolder, v: View?): Unit {
                holder.binding.titleLayout.viewMore.callOnClick()
            }

            /**
             * Shows the link only for totals above 1. A total of 1 hides it, because the single
             * course is already laid out in full. The choice is also kept in the entry's
             * shouldShowViewMore.
             */
            private fun updateViewMore(
                anyFeedMain: AnyFeedMain,
                holder: CourseViewHolder,
                total: Int
            ): Unit {
                if (total > 1) {
                    anyFeedMain.shouldShowViewMore = true
                    holder.binding.titleLayout.viewMore.visibility = View.VISIBLE
                } else {
                    anyFeedMain.shouldShowViewMore = false
                    holder.binding.titleLayout.viewMore.visibility = View.GONE
                }
            }

            /**
             * Replaces the shimmer with the list, gives the container its content height and
             * removes the position from hiddenPositions.
             */
            private fun showRow(holder: CourseViewHolder, position: Int): Unit {
                holder.binding.list.visibility = View.VISIBLE
                holder.binding.shimmerLayout.root.visibility = View.GONE
                holder.binding.containerLayout.visibility = View.VISIBLE
                holder.binding.containerLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.showItem(position)
            }

            /**
             * Removes the container from layout and records the position as hidden. The third
             * argument is not read.
             */
            private fun collapseRow(holder: CourseViewHolder, position: Int, hide: Boolean): Unit {
                holder.binding.containerLayout.visibility = View.GONE
                holder.binding.containerLayout.layoutParams.height = 0
                holder.adapter.hideItem(position)
            }

            private fun onSectionClick(
                anyFeedMain: AnyFeedMain,
                holder: CourseViewHolder,
                sectionTitle: String?,
                eligibleForOffline: Boolean,
                position: Int,
                section: StoreHomeEntity?,
                v: View?
            ): Unit {
                onCourseSectionClick(
                    anyFeedMain,
                    holder,
                    sectionTitle,
                    eligibleForOffline,
                    position,
                    section,
                    v
                )
            }

            /**
             * Lets the scroll listener reach the holder's private loadSubFilter with the state
             * captured at bind time.
             */
            private fun loadMore(
                anyFeedMain: AnyFeedMain,
                position: Int,
                holder: CourseViewHolder,
                adapterRef: Ref.ObjectRef<CourseItemAdapter>,
                layoutManager: Ref.ObjectRef<RecyclerView.LayoutManager>,
                sectionTitle: String?,
                eligibleForOffline: Boolean,
                section: StoreHomeEntity?,
                fetching: Ref.BooleanRef
            ): Unit {
                holder.loadSubFilter(anyFeedMain, position, adapterRef, layoutManager, sectionTitle, eligibleForOffline, section, fetching)
            }

            /**
             * ALL_COURSES opens the category screen under the "view_all_courses" event. Other
             * non-live sections record the view-more event and open the course list for the
             * section passed as an extra. When isLiveSessionsSection is true, nothing happens.
             */
            private fun onCourseSectionClick(
                anyFeedMain: AnyFeedMain,
                holder: CourseViewHolder,
                sectionTitle: String?,
                eligibleForOffline: Boolean,
                position: Int,
                section: StoreHomeEntity?,
                v: View?
            ): Unit {
                if (anyFeedMain.isAllCoursesSection) {
                    AnalyticsTracker.trackViewAllClick("view_all_courses")
                    holder.activity?.startActivity(
                        Intent(
                            holder.activity,
                            AllCategoryViewAllActivity::class.java
                        )
                    )
                } else if (!anyFeedMain.isLiveSessionsSection) {
                    AnalyticsTracker.trackViewMoreClick(
                        sectionTitle,
                        eligibleForOffline,
                        position,
                        anyFeedMain.TOTAL_ITEMS,
                        "other_categories",
                        holder.adapter.hiddenPositions
                    )
                    holder.activity?.startActivity(
                        Intent(
                            holder.activity,
                            AnyFeedCourseViewAllActivity::class.java
                        ).putExtra(ExtraKeys.storeHomeEntity, section)
                    )
                }
            }
        }

        // Loads the next page once the row is scrolled sideways and more items remain
        class CourseScrollListener(
            private val fetching: Ref.BooleanRef,
            private val section: StoreHomeEntity?,
            private val anyFeedMain: AnyFeedMain,
            private val position: Int,
            private val holder: CourseViewHolder,
            private val adapterRef: Ref.ObjectRef<CourseItemAdapter>,
            private val layoutManager: Ref.ObjectRef<RecyclerView.LayoutManager>,
            private val sectionTitle: String?,
            private val eligibleForOffline: Boolean
        ) : RecyclerView.OnScrollListener() {
            /**
             * Only a positive dx, a forward horizontal scroll, can trigger paging, so rows laid
             * out vertically do not page from here. A scroll is ignored while a request is in
             * flight or once section.itemList holds at least TOTAL_ITEMS, with a null section
             * counting as 0. For example, 8 items of 12 loads more, and 12 of 12 stops.
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx > 0) {
                    if (fetching.element ||
                        (if ((section?.itemList?.size ?: 0) >= anyFeedMain.TOTAL_ITEMS) true else false)
                    ) {
                        return
                    }
                    // The flag is raised before the request so that scroll events arriving
                    // meanwhile return early. The success callback lowers it.
                    fetching.element = true
                    loadMore(anyFeedMain, position, holder, adapterRef, layoutManager, sectionTitle, eligibleForOffline, section, fetching)
                }
            }
        }
    }

    /**
     * Binds a row of course packages. It pages through the section's courses 25 at a time and
     * keeps only entries that bundle more than one course.
     */
    class PackageViewHolder(
        val activity: BaseActivity?,
        private val adapter: AnyFeedAdapter,
        private val binding: ItemAnyfeedCourseBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(anyFeedMain: AnyFeedMain, position: Int) {
            val section = anyFeedMain.storeHomeEntity
            binding.containerLayout.visibility = View.VISIBLE
            binding.list.visibility = View.GONE
            binding.shimmerLayout.root.visibility = View.VISIBLE
            val fetching = Ref.BooleanRef()
            // The page size is reset to 25 on every bind, overriding any value stored on the
            // entry.
            anyFeedMain.LIMIT = 25
            val sectionTitle = anyFeedMain.storeHomeEntity?.title
            val isAllCourses = anyFeedMain.storeHomeEntity?.storeSection == StoreSection.ALL_COURSES
            LayoutHelper.bindTitle(
                activity ?: return,
                sectionTitle,
                if (section != null) section.titleIcon else DrawableRes.ic_courses_label,
                binding.titleLayout
            )
            if (section != null && !section.isGraphyCurated) {
                binding.titleLayout.titleIcon.visibility = View.GONE
            } else {
                binding.titleLayout.titleIcon.visibility = View.VISIBLE
            }
            binding.containerLayout.layoutParams = LayoutHelper.createParams(activity, 0, 0)
            binding.titleLayout.viewMore.setOnClickListener {
                onPackageClick(sectionTitle, position, anyFeedMain, this, section, it)
            }
            // Unlike course rows, the view-more link starts visible here and is only hidden once
            // updateViewMore sees a package total of 1 or less.
            binding.titleLayout.viewMore.visibility = View.VISIBLE
            if (isAllCourses) {
                binding.viewMoreBtn.visibility = View.VISIBLE
            } else {
                binding.viewMoreBtn.visibility = View.GONE
            }
            // The listener is attached even when the bottom button is hidden, so it only fires for
            // ALL_COURSES sections, where the button is shown.
            binding.viewMoreBtn.setOnClickListener { v -> forwardClick(this, v) }
            val layoutManager =
                WrapContentLinearLayoutManager(
                    activity,
                    if (isAllCourses) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL,
                    false
                )
            // This adapter is fixed for the binding's lifetime and receives empty analytics
            // properties.
            val packageAdapter = CourseItemAdapter(
                activity ?: return,
                section?.itemList ?: arrayListOf(),
                isAllCourses,
                eventProperties = JSONObject()
            )
            binding.list.layoutManager = layoutManager
            binding.list.adapter = packageAdapter
            binding.list.setNestedScrollingEnabled(false)
            binding.list.clearOnScrollListeners()
            binding.list.addOnScrollListener(
                PackageScrollListener(
                    fetching,
                    section,
                    anyFeedMain,
                    this,
                    packageAdapter,
                    position
                )
            )
            // A later bind relies on the package count gathered so far. A package total above 0
            // shows the row. Otherwise the row collapses unless TOTAL_ITEMS, the count of all
            // courses, is -1. For example, 0 packages with TOTAL_ITEMS 10 collapses.
            if (!anyFeedMain.isDataListFetched) {
                anyFeedMain.isDataListFetched = true
                loadPackages(
                    anyFeedMain,
                    this,
                    packageAdapter,
                    fetching,
                    position
                )
            } else {
                updateViewMore(
                    this,
                    anyFeedMain.TOTAL_ITEMS_PACKAGE
                )
                if (anyFeedMain.TOTAL_ITEMS_PACKAGE > 0) {
                    showRow(this, position)
                } else if (anyFeedMain.TOTAL_ITEMS != -1) {
                    collapseRow(
                        this,
                        position,
                        true
                    )
                }
            }
        }

        // Loads the next page once the row is scrolled sideways and more items remain
        class PackageScrollListener(
            private val fetching: Ref.BooleanRef,
            private val section: StoreHomeEntity?,
            private val anyFeedMain: AnyFeedMain,
            private val holder: PackageViewHolder,
            private val adapter: CourseItemAdapter,
            private val position: Int
        ) : RecyclerView.OnScrollListener() {
            /**
             * Paging is gated on TOTAL_ITEMS, the total of all courses, against section.itemList,
             * not on the package count, and only forward horizontal scrolls trigger it.
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx > 0) {
                    if (fetching.element ||
                        (if ((section?.itemList?.size ?: 0) >= anyFeedMain.TOTAL_ITEMS) true else false)
                    ) {
                        return
                    }
                    fetching.element = true
                    loadPackages(anyFeedMain, holder, adapter, fetching, position)
                    Log.d("asdf", "Scrolled Right")
                }
            }
        }

        companion object {
            /**
             * Requests the page at SKIP with the extra query flag. lastSkip is recorded, but no
             * guard here compares against it.
             */
            private fun loadPackages(
                anyFeedMain: AnyFeedMain,
                holder: PackageViewHolder,
                adapter: CourseItemAdapter,
                fetching: Ref.BooleanRef,
                position: Int
            ): Unit {
                anyFeedMain.lastSkip = anyFeedMain.SKIP
                ReaderApi.fetchStoreCourses(
                    ReaderApi.buildStoreQuery(
                        anyFeedMain.storeHomeEntity, anyFeedMain.LIMIT, anyFeedMain.SKIP, true
                    ),
                    object : ReaderApi.SubFilterCallback {
                        override fun onSuccess10(subFilterResponse: SubFilterResponse) {
                            if (holder.activity == null) return
                            // Counters advance by the page size and take the server's total, with
                            // a missing total counting as 0.
                            anyFeedMain.SKIP += anyFeedMain.LIMIT
                            anyFeedMain.TOTAL_ITEMS = subFilterResponse.subHome?.total ?: 0
                            val items = AppUtility.parseCourseList(
                                SessionUtility.getInstance(holder.activity),
                                subFilterResponse.subHome?.data
                            )
                            val packages = ArrayList<BookEntity>()
                            // Only entries whose coursesPackage holds more than one course are
                            // treated as packages.
                            for (model in items) {
                                if (model.coursesPackage.size > 1) {
                                    packages.add(model)
                                }
                            }
                            // The package total accumulates across pages. For example, 3 packages
                            // in the first page of 25 and 2 in the next give 5.
                            anyFeedMain.TOTAL_ITEMS_PACKAGE += packages.size
                            adapter.addItems(packages)
                            updateViewMore(holder, anyFeedMain.TOTAL_ITEMS_PACKAGE)
                            if (anyFeedMain.TOTAL_ITEMS_PACKAGE < 1) {
                                collapseRow(holder, position, true)
                            } else {
                                showRow(holder, position)
                            }
                            fetching.element = false
                        }

                        override fun onError(error: ErrorInfo?) {
                            // Clearing the fetched flag makes the next bind request again. The row
                            // collapses, and SKIP and the package total keep their values.
                            anyFeedMain.isDataListFetched = false
                            collapseRow(holder, position, true)
                        }
                    })
            }

            /**
             * Fires the view-more link's listener, so the bottom button opens the same package
             * list.
             */
            private fun forwardClick(holder: PackageViewHolder, v: View?): Unit {
                holder.binding.titleLayout.viewMore.callOnClick()
            }

            /**
             * The link stays visible only when more than one package has been found.
             */
            private fun updateViewMore(holder: PackageViewHolder, total: Int): Unit {
                if (total > 1) {
                    holder.binding.titleLayout.viewMore.visibility = View.VISIBLE
                } else {
                    holder.binding.titleLayout.viewMore.visibility = View.GONE
                }
            }

            /**
             * Replaces the shimmer with the list, gives the container its content height and
             * clears the position from hiddenPositions.
             */
            private fun showRow(holder: PackageViewHolder, position: Int): Unit {
                holder.binding.list.visibility = View.VISIBLE
                holder.binding.shimmerLayout.root.visibility = View.GONE
                holder.binding.containerLayout.visibility = View.VISIBLE
                holder.binding.containerLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.adapter.showItem(position)
            }

            /**
             * Removes the container from layout and records the position as hidden. The third
             * argument is not read.
             */
            private fun collapseRow(holder: PackageViewHolder, position: Int, z: Boolean): Unit {
                holder.binding.containerLayout.visibility = View.GONE
                holder.binding.containerLayout.layoutParams.height = 0
                holder.adapter.hideItem(position)
            }

            private fun onPackageClick(
                sectionTitle: String?,
                position: Int,
                anyFeedMain: AnyFeedMain,
                holder: PackageViewHolder,
                section: StoreHomeEntity?,
                v: View?
            ): Unit {
                openPackageList(sectionTitle, position, anyFeedMain, holder, section, v)
            }

            /**
             * Reports the view-more event with offline eligibility always true and the count of
             * all courses, then opens the course list with the section and the package flag set.
             */
            private fun openPackageList(
                sectionTitle: String?,
                position: Int,
                anyFeedMain: AnyFeedMain,
                holder: PackageViewHolder,
                section: StoreHomeEntity?,
                v: View?
            ): Unit {
                AnalyticsTracker.trackViewMoreClick(
                    sectionTitle,
                    true,
                    position,
                    anyFeedMain.TOTAL_ITEMS,
                    "other_categories",
                    holder.adapter.hiddenPositions
                )
                holder.activity?.startActivity(
                    Intent(
                        holder.activity,
                        AnyFeedCourseViewAllActivity::class.java
                    ).putExtra(ExtraKeys.storeHomeEntity, section)
                        .putExtra(ExtraKeys.packageViewAll, true)
                )
            }
        }
    }

    /**
     * Records the position as hidden. Repeated calls only overwrite the same entry, and no change
     * is notified to the RecyclerView.
     */
    fun hideItem(position: Int): Unit {
        hiddenPositions.put(position, true)
    }

    /**
     * Counts every section, hidden or not.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Removing a position that was never hidden leaves the map unchanged.
     */
    fun showItem(position: Int): Unit {
        if (hiddenPositions.containsKey(position)) {
            hiddenPositions.remove(position)
        }
    }

    /**
     * Appends to the existing items and notifies the inserted range starting at the old size. For
     * example, 5 existing items plus 3 new ones notifies 3 inserts at position 5. Nothing is
     * cleared first, so passing the same list twice adds its sections twice.
     */
    fun submitList(newGraphyList: List<AnyFeedMain>): Unit {
        items.addAll(newGraphyList)
        notifyItemRangeInserted(items.size - newGraphyList.size, newGraphyList.size)
    }
}
