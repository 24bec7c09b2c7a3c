/*
 * Shows a RecyclerView list of course cards built from BookEntity items, with an optional loading
 * placeholder as the last row. The adapter owns the item list and the layout flags.
 * getItemViewType decides which holder onCreateViewHolder builds: a MarginViewHolder for the
 * placeholder or a CourseItemViewHolder for a card. While binding, the card holder reads the
 * adapter's list, currency symbol, session and sample-mode flags. While showFooter is true the
 * last position is always treated as the placeholder, so removeFooter has to run before addItems
 * appends real items. Card taps either open the landing page directly in sample mode or first
 * write analytics into the shared eventProperties object.
 */
package app.feed

import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CourseItemBinding
import app.ui.binding.LoadingItemBinding
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.SessionUtility
import java.text.NumberFormat
import java.text.ParseException
import org.json.JSONObject
import resources.ColorRes
import resources.StringRes
import vo.PercentFormatter

/**
 * The items list passed in is stored by reference, so addItems and showLoadingFooter also grow the
 * caller's list. eventProperties is changed in place on every card tap, so keys written by an
 * earlier tap stay until a later tap overwrites them.
 */
class CourseItemAdapter(private val activity: BaseActivity, items: ArrayList<BookEntity>, val horizontal: Boolean = false, val fullWidthItems: Boolean = false, var eventProperties: JSONObject) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty and is replaced by the constructor's list in init.
     */
    var items: ArrayList<BookEntity> = ArrayList()
    private val logTag = "AnyFeedCourseItemAdapter"
    /**
     * The two view types returned by getItemViewType: 1 for a course card, 0 for the loading
     * placeholder.
     */
    private val itemViewType = 1
    private val footerViewType = 0
    private var showFooter = false
    private var sampleMode = false
    /**
     * Becomes true on any setSampleMode call, even setSampleMode(false), and bind keys its compact
     * sample styling off this flag rather than sampleMode.
     */
    private var sampleModeSet = false

    var sessionHelper: SessionUtility = SessionUtility.getInstance(activity)
    var currencySymbol: String = ""
    var session: SessionUtility = SessionUtility.getInstance(activity)
    private var appLevel: ApplicationLevel = ApplicationLevel.getInstance()

    init {
        this.items = items
        // Uses the organisation's currency code when the session has one, otherwise the localized
        // currency symbol string.
        this.currencySymbol = sessionHelper.getOrganisationCurrencyCode() ?: activity.resources.getString(StringRes.currency_symbol)
    }

    /**
     * Appends a blank BookEntity as a placeholder row, which getItemViewType then reports as the
     * footer because it sits last while showFooter is true.
     */
    fun showLoadingFooter() {
        showFooter = true
        val list: ArrayList<BookEntity> = ArrayList()
        list.add(BookEntity())
        addItems(list)
    }

    /**
     * For example, with a 1080 screen width and toPixels returning 120 for 40f, the card width is
     * 960.
     */
    fun getItemWidth(): Float {
        return GenUtil.getScreenWidth(activity) - GenUtil.toPixels(activity, 40f)
    }

    /**
     * Swaps in a new list, so the caller's original list is no longer linked. showFooter is not
     * reset here.
     */
    fun clearItems() {
        this.items = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Clears the flag first and then drops the last row, whatever it holds. On an empty list the
     * index is -1, and the resulting exception is swallowed.
     */
    fun removeFooter() {
        showFooter = false
        try {
            val lastPItem = items.size - 1
            val lBookEntity = items[lastPItem]
            items.removeAt(lastPItem)
            notifyItemRemoved(lastPItem)
        } catch (ignored: Exception) {
        }
    }

    fun setSampleMode(sampleMode: Boolean) {
        this.sampleModeSet = true
        this.sampleMode = sampleMode
    }

    /**
     * Notifies an inserted range that starts at the old size. For example, 5 existing items plus 3
     * new ones gives notifyItemRangeInserted(5, 3).
     */
    fun addItems(list: ArrayList<BookEntity>) {
        val start = this.items.size
        this.items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    // The last position holds the loading placeholder while the footer is shown
    override fun getItemViewType(position: Int): Int {
        // With 6 rows and the footer shown, position 5 is the placeholder and positions 0 to 4 are
        // cards.
        return if ((position == this.items.size - 1) && showFooter)
            footerViewType
        else {
            itemViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder only gets a margin applied, with the horizontal flag and 135 passed
        // through. Every other row is fully bound as a card.
        if (holder.getItemViewType() === footerViewType) (holder as MarginViewHolder).applyMargin(
            horizontal, 135
        ) else (holder as CourseItemViewHolder).bind(position);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val lLayoutInflater: LayoutInflater = LayoutInflater.from(activity);
        if (viewType === footerViewType) {
            val binding: LoadingItemBinding =
                LoadingItemBinding.inflate(lLayoutInflater, parent, false)
            return MarginViewHolder(
                activity, binding
            );
        } else {
            val binding: CourseItemBinding =
                CourseItemBinding.inflate(lLayoutInflater, parent, false)
            return CourseItemViewHolder(
                activity, this@CourseItemAdapter, binding
            );
        }

    }

    /**
     * Holds the adapter, not a copy of its data, so every bind reads the list and flags as they
     * are at that moment.
     */
    class CourseItemViewHolder(
        private val activity: BaseActivity,
        private val adapter: CourseItemAdapter,
        private val binding: CourseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * First sizes and spaces the card, then fills the title and price block, then the badges,
         * the click handling and the course count. Sample-mode overrides come last, so they win
         * over anything set earlier.
         */
        fun bind(pos: Int) {
            val lNumFormat: NumberFormat = NumberFormat.getInstance()
            val session = adapter.sessionHelper
            val lCurrSymb = adapter.currencySymbol
            val item: BookEntity = adapter.items[pos]
            var eItemWidth = 0f
            var lItemHeight = 0f
            var leftMargin = 0f
            var bottomMargin = 0f
            // In horizontal mode the width comes from getItemWidth and the image height from
            // GenUtil.applyRatio. The bottom margin is 40, except 0 for the last row when items
            // are not full-width, and always 0 once sample mode has been set.
            if (adapter.horizontal) {
                eItemWidth = adapter.getItemWidth()
                lItemHeight = GenUtil.applyRatio(eItemWidth.toFloat()).toFloat()
                binding.rootContainer.layoutParams.width = eItemWidth.toInt()
                binding.imageRoot.layoutParams.height = lItemHeight.toInt()
                bottomMargin = if ((pos == adapter.items.size - 1) && (!adapter.fullWidthItems)) {
                    0f
                } else {
                    40f
                }
                if (adapter.sampleModeSet) {
                    bottomMargin = 0f
                }
            } else {
                // In a list with more than one item, cards get a fixed 242 width from dipToPixels.
                // A single item instead stretches to getItemWidth.
                if (adapter.items.size > 1) {
                    eItemWidth = GenUtil.dipToPixels(242f).toFloat()
                    lItemHeight = GenUtil.applyRatio(eItemWidth.toFloat()).toFloat()
                    binding.rootContainer.layoutParams.width = eItemWidth.toInt()
                    binding.imageRoot.layoutParams.height = lItemHeight.toInt()
                } else {
                    eItemWidth = adapter.getItemWidth()
                    lItemHeight = GenUtil.applyRatio(eItemWidth).toFloat()
                    binding.rootContainer.layoutParams.width = eItemWidth.toInt()
                    binding.imageRoot.layoutParams.height = lItemHeight.toInt()
                }
                // setMargins takes (left, top, right, bottom), so this 24 ends up as the right
                // margin.
                leftMargin = 24f
            }
            // These new params replace the width set above, keeping the same width with
            // wrap-content height.
            val params1: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(eItemWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, GenUtil.toPixels(activity, leftMargin).toInt(), GenUtil.toPixels(activity, bottomMargin).toInt());

            binding.rootContainer.layoutParams = params1

            binding.heading.text = item.title
            var lDiscount: Double = 0.0
            // The discount text is parsed with the default-locale NumberFormat. For example, "15"
            // gives 15.0. A ParseException leaves the discount at 0, so no struck-through MRP is
            // shown.
            try {
                if (item.discount != null) {
                    lDiscount = lNumFormat.parse(item.discount).toDouble()
                }
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }
            // Recycled holders keep old text and flags, so the discount fields and the
            // strike-through are reset before each bind. The strike-through is removed by masking
            // out STRIKE_THRU_TEXT_FLAG.
            binding.discount.text = ""
            binding.discountPercent.text = ""
            binding.discount.paintFlags = binding.discount.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.excludingTaxes.visibility = View.GONE
            // When a tax-exclusive price exists, it is shown as the price. Otherwise the plain
            // price is used further down.
            if (item.priceWithoutTax != null) {
                // price and mrp are compared as strings to "0". If either equals "0", the
                // localized free label is shown instead.
                if (item.price != "0" && item.mrp != "0") {
                    // A discount is shown only when the parsed value is positive and course
                    // purchase is allowed. The MRP is then drawn struck through next to the price.
                    if (lDiscount > 0.0 && adapter.sessionHelper.isCoursePurchaseAllowed()) {
                        binding.price.text =
                            lCurrSymb + item.priceWithoutTax + item.priceEndingLabel
                        binding.discount.text = lCurrSymb + item.mrp + item.priceEndingLabel
                        binding.discount.paintFlags =
                            binding.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.discountPercent.text = ""
                    } else {
                        if (adapter.sessionHelper.isCoursePurchaseAllowed()) {
                            binding.price.text =
                                lCurrSymb + item.priceWithoutTax + item.priceEndingLabel
                        }
                        binding.discount.text = ""
                        binding.discountPercent.text = ""
                    }
                } else {
                    binding.price.text = activity.applicationLevel.getLocalizedString(StringRes.free, "free")
                }
            } else {
                // Without a tax-exclusive price, the percentage label needs a discount of at least
                // 1. For example, 0.5 still strikes through the MRP but shows no percent text.
                if (item.price != "0" && item.mrp != "0") {
                    if (lDiscount > 0.0 && adapter.sessionHelper.isCoursePurchaseAllowed()) {
                        binding.price.text = lCurrSymb + item.price + item.priceEndingLabel
                        binding.discount.text = lCurrSymb + item.mrp
                        binding.discount.paintFlags =
                            binding.discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        if (lDiscount >= 1) {
                            binding.discountPercent.text =
                                PercentFormatter.format(lDiscount) + activity.applicationLevel.getLocalizedString(
                                    StringRes.percent_off_post,
                                    "percent_off_post"
                                )
                        }
                    } else {
                        if (adapter.sessionHelper.isCoursePurchaseAllowed()) {
                            // Without a usable discount, the MRP itself is shown as the price.
                            binding.price.text = lCurrSymb + item.mrp + item.priceEndingLabel
                        }
                    }
                } else {
                    binding.price.text = activity.applicationLevel.getLocalizedString(StringRes.free, "free")
                }
            }
            if (item.isFreeTrialAvailableForHome) {
                binding.freeTrialLabel.text = activity.applicationLevel.getLocalizedString(
                    StringRes.free_trial_available_feed, "free_trial_available_feed"
                )
                binding.freeLayout.visibility = View.VISIBLE
            } else {
                binding.freeLayout.visibility = View.GONE
            }
            binding.membershipLabel.text = activity.applicationLevel.getLocalizedString(
                StringRes. included_in_membership, "included_in_membership"
            )
            // The membership badge shows when the course is available for membership and the user
            // either has an active membership or membership is enabled. Either case hides the
            // free-trial badge set just above.
            if (item.isAvailableForMembership && adapter.session.hasActiveMembership()) {
                binding.membershipLayout.visibility = View.VISIBLE
                binding.freeLayout.visibility = View.GONE
            } else if (item.isAvailableForMembership && adapter.session.isMembershipEnabled()) {
                binding.membershipLayout.visibility = View.VISIBLE
                binding.freeLayout.visibility = View.GONE
            } else {
                binding.membershipLayout.visibility = View.GONE
            }
            // Shows the user count only when it is positive, in GenUtil's compact number format.
            if (item.userCount > 0) {
                binding.courseUserCount.visibility = View.VISIBLE
                binding.courseUserCount.text =
                    GenUtil.formatCompactNumber(item.userCount.toFloat())
            } else {
                binding.courseUserCount.visibility = View.GONE
            }

            // A rating appears only if the organisation option courseRatings is on, the course
            // allows reviews and it has at least one rating.
            if (session.isOrgOptionEnabled("courseRatings")) {
                if (item.isAllowReview) {
                    if (item.totalRatings > 0) {
                        binding.courseRating.visibility = View.VISIBLE
                        binding.courseRating.text = (item.rating.toFloat()).toString()
                    } else {
                        binding.courseRating.visibility = View.GONE
                    }
                } else {
                    binding.courseRating.visibility = View.GONE
                }
            } else {
                binding.courseRating.visibility = View.GONE
            }


            binding.plans.text = activity.applicationLevel.getLocalizedString(
                StringRes.flexible_pricing_plans, "flexible_pricing_plans"
            )
            if ((item.publisher == null) || (item.publisher.isEmpty())) {
                binding.subHeading.text = ""
                binding.subHeading.visibility = View.GONE
            } else {
                binding.subHeading.text = activity.applicationLevel.getLocalizedString(
                    StringRes.by_text, "by_text"
                ) + " " + item.publisher
                binding.subHeading.visibility = View.VISIBLE
            }
            // The flexible-plans label needs a product-variant course and purchases allowed.
            // Sample mode hides it again further down.
            if (item.isProductVariant && adapter.sessionHelper.isCoursePurchaseAllowed()) {
                binding.plans.visibility = View.VISIBLE
            } else {
                binding.plans.visibility = View.GONE
            }
            ImagePicker.loadImage(binding.cover, item.thumbnailUrl)
            // The listener captures pos at bind time, so the position sent to analytics is the one
            // from the last bind of this holder.
            binding.rootContainer.setOnClickListener {
                // In sample mode, a sample course or one available on Android opens the landing
                // page directly, marked as a package course, without any analytics event.
                if (adapter.sampleModeSet && (adapter.sampleMode || item.isAvailableOnAndroid)) {
                    val intent = AppUtils.getCourseLandingPageIntent(activity)
                    intent.putExtra("COURSE_WEB_URL", item.getWebUrlId())
                    intent.putExtra("ITEM_TYPE", item.productType)
                    intent.putExtra("IS_PACKAGE_COURSE", true)
                    activity.startActivity(intent)
                } else {
                    val prop = AnalyticsTracker.AnalyticsKeys
                    // These writes go into the adapter's single shared JSONObject, so each tap
                    // overwrites the previous tap's values. The position is sent 1-based.
                    adapter.eventProperties.put(prop.courseIdKey(), item.bookId)
                    adapter.eventProperties.put(prop.multipleVariantsKey(), item.productVariants != null && item.productVariants.size > 1)
                    adapter.eventProperties.put(prop.isPackageKey(), item.courseType.equals("package"))
                    adapter.eventProperties.put(prop.packageIdKey(), if (item.courseType.equals("package")) item.bookId else null)
                    adapter.eventProperties.put(prop.countryCodeKey(), SessionUtility.getInstance(activity)
                        .getOrganisationCountryCode())
                    adapter.eventProperties.put(prop.priceKey(), item.price)
                    adapter.eventProperties.put(prop.positionKey(), pos + 1)

                    // The organisation flag checkoutV2 (default false) picks which event name is
                    // tracked. Both use the same properties.
                    if(SessionUtility.getInstance(activity).getOrgBoolean("checkoutV2",false)){
                        AnalyticsTracker.track("course_card_tapped_checkout", adapter.eventProperties)
                    }else{
                        AnalyticsTracker.track(AnalyticsTracker.AnalyticsEvents.courseCardTappedEvent(), adapter.eventProperties)
                    }

                    val intent = AppUtils.getCourseLandingPageIntent(activity)
                    intent.putExtra("COURSE_WEB_URL", item.getWebUrlId())
                    activity.startActivity(intent)
                }
            }
            // The course count is shown only for the case-insensitive course type "package", using
            // the localized format string with coursesCountPackage.
            if (item.courseType.equals("package", true)) {
                binding.courseCount.text = activity.applicationLevel.getLocalizedFormattedString(
                    StringRes.course_count, "course_count", item.coursesCountPackage
                )
                binding.courseCount.visibility = View.VISIBLE
            } else {
                binding.courseCount.visibility = View.GONE
            }

            // Sample mode hides every badge and the discount labels, hides the bottom container on
            // the last row only, and sets a neutral background.
            if (adapter.sampleModeSet) {
                binding.plans.visibility = View.GONE
                binding.courseRating.visibility = View.GONE
                binding.courseUserCount.visibility = View.GONE
                binding.membershipLayout.visibility = View.GONE
                binding.freeLayout.visibility = View.GONE
                binding.discount.visibility = View.GONE
                binding.discountPercent.visibility = View.GONE
                binding.excludingTaxes.visibility = View.GONE

                if (pos == adapter.items.size - 1) {
                    binding.bottomContainer.visibility = View.GONE
                } else {
                    binding.bottomContainer.visibility = View.VISIBLE
                }

                binding.rootContainer.setBackgroundColor(activity.getColor(ColorRes.colorNeutral99))
                binding.rootCard.setBackgroundColor(activity.getColor(ColorRes.colorNeutral99))

                // sampleModeSet is already true inside this block, so isSample alone decides.
                // Sample items get a preview label that opens the table of contents with their
                // sample sections. Other items lose the whole pricing container.
                if (adapter.sampleModeSet && item.isSample) {
                    binding.price.text = activity.applicationLevel.getLocalizedString(StringRes.preview, "preview")
                    binding.price.visibility = View.VISIBLE
                    binding.price.setOnClickListener {
                        val intent = Intent(
                            activity, CourseTocActivity2::class.java
                        )
                        intent.putExtra("IS_DOWNLOADED", false)
                        intent.putExtra("TITLE", item.title)
                        intent.putExtra("COURSE_ID", item.bookId)
                        intent.putExtra("COURSE_TYPE", item.courseType)
                        intent.putExtra("IS_SAMPLE", true)
                        intent.putExtra("SAMPLE_SECTIONS", item.sampleSectionJsonArray);
                        intent.putExtra("COURSE_TOC_ITEMS", item.courseTocItemsJsonArray)
                        activity.startActivity(intent);
                    }
                } else {
                    binding.pricingContainer.visibility = View.GONE
                }
            }

        }

    }

}
