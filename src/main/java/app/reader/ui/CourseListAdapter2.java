/*
 * Binds a list of course entries into store cards and routes taps on them. Each bind fills the
 * title, a package or publisher line, price and buy labels, ratings, user counts and a
 * Glide-loaded thumbnail, then sets the click handlers. Binding the last row can ask the callback
 * for another page. That request is guarded by the static isLoadingMore flag, which every instance
 * shares. appendItems then adds the new page and redraws every row. A buy tap opens a sample
 * preview, a landing page, billing, the cart or checkout, depending on the course's flags.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ProductVariantOld;
import com.galridex.reader.entities.ValidityVariantOld;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.CheckoutFlowHelper;
import com.galridex.reader.utility.SessionUtility;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class CourseListAdapter2 extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to BookEntity when bound, so any other element type fails
     * with ClassCastException at bind time. It may be null; getItemCount and appendItems both
     * handle that. When non-null it is the caller's own list object, so appending also grows the
     * caller's list.
     */
    private ArrayList items;
    /**
     * Created with the default locale, so discount strings are parsed with that locale's number
     * symbols.
     */
    private final NumberFormat numberFormat;
    /**
     * One flag shared by every instance of this adapter. This class only ever sets it to true. It
     * must be set back to false elsewhere, or no later last-row bind will request another page.
     */
    public static boolean isLoadingMore = false;
    private final Context context;
    private final CourseListCallback listener;
    private final String currencySymbol;
    /**
     * In preview mode prices are not shown. Sample courses get a preview button that opens their
     * table of contents, and all other courses get no button.
     */
    private final boolean previewMode;
    private final ApplicationLevel appLevel;
    /**
     * Read once from the session's organisation options at construction, so a later change is only
     * seen by a new adapter.
     */
    private final boolean ratingsEnabled;
    /**
     * Loaded once here and reused as the left icon of every package row, instead of being fetched
     * on each bind.
     */
    private final Drawable packageIcon;
    /**
     * Bound to the adapter's context, so Glide ties its requests to that context's lifecycle.
     */
    private final RequestManager imageLoader;

    public CourseListAdapter2(Context context, ArrayList items, String currencySymbol, boolean previewMode, CourseListCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.currencySymbol = currencySymbol;
        this.previewMode = previewMode;
        this.appLevel = ApplicationLevel.getInstance();
        this.ratingsEnabled = SessionUtility.getInstance(context).isOrgOptionEnabled("courseRatings");
        this.packageIcon = context.getResources().getDrawable(DrawableRes.ic_package_gray);
        this.imageLoader = Glide.with(context);
        numberFormat = NumberFormat.getInstance();
    }

    // Asks the listener to load more once the list is long enough
    private void triggerLoadMore() {
        // A page is requested only when the list holds at least 12 more items than one page. For
        // example, with a page size of 20 a list of 31 items returns here, and a list of 32 or
        // more goes on to set the flag.
        if (items.size() < listener.getPageSize() + 12) {
            return;
        }
        isLoadingMore = true;
        // Always passes true, telling the callback that a page fetch should start.
        listener.setLoadingMore(isLoadingMore);
    }

    private boolean isLastItem(int position) {
        // For an empty list this compares against -1, which no bound position matches.
        return items.size() - 1 == position;
    }

    /**
     * Adds the next page of courses, creating the list if none was given. notifyDataSetChanged
     * rebinds every visible row, not just the added range.
     */
    public void appendItems(ArrayList courses) {
        if (items != null) {
            items.addAll(courses);
        } else {
            items = new ArrayList();
            items.addAll(courses);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the row's slot and not the course in it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CourseViewHolder) holder).bind((BookEntity) items.get(position), position, listener);
    }

    /**
     * Every row uses the same layout, and viewType is ignored. A string resource equal to "true"
     * (any case) selects the e-book style card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (context.getString(StringRes.show_ebooks_card_in_course_platform).equalsIgnoreCase("true")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.store_course_list_item_ebookview, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.store_course_list_item, parent, false);
        }
        return new CourseViewHolder(itemView);
    }

    /**
     * Implemented by the host. onItemClick handles card taps, getPageSize feeds the load-more
     * threshold, and setLoadingMore is told when another page should be fetched.
     */
    public interface CourseListCallback {
        void onItemClick(BookEntity item);
        int getPageSize();
        void setLoadingMore(boolean isLoadingMore);
    }

    /**
     * Looks up its child views once per inflated row. bind then overwrites them for whichever
     * course is shown in the recycled row.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView mrpText;
        private final AppCompatTextView publisherText;
        private final AppCompatTextView discountText;
        private final AppCompatTextView buyButton;
        private final AppCompatTextView titleText;
        private final AppCompatTextView packageLabel;
        private final AppCompatTextView userCountText;
        private final AppCompatTextView discussionCountText;
        private final LinearLayoutCompat userCountContainer;
        private final LinearLayoutCompat ratingsContainer;
        private final AppCompatImageView thumbnailView;
        private final RatingBar ratingBar;
        private final AppCompatTextView ratingLabel;
        private final View bottomGradient;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.mrpText = (AppCompatTextView) itemView.findViewById(IdRes.item_mrp);
            this.publisherText = (AppCompatTextView) itemView.findViewById(IdRes.course_item_publisher);
            this.discountText = (AppCompatTextView) itemView.findViewById(IdRes.item_discount);
            this.buyButton = (AppCompatTextView) itemView.findViewById(IdRes.buy_course_button);
            this.titleText = (AppCompatTextView) itemView.findViewById(IdRes.course_item_title);
            this.packageLabel = (AppCompatTextView) itemView.findViewById(IdRes.package_label);
            this.userCountText = (AppCompatTextView) itemView.findViewById(IdRes.user_count);
            this.discussionCountText = (AppCompatTextView) itemView.findViewById(IdRes.discussion_count);
            this.userCountContainer = (LinearLayoutCompat) itemView.findViewById(IdRes.user_count_container);
            this.ratingsContainer = (LinearLayoutCompat) itemView.findViewById(IdRes.ratings_container);
            this.thumbnailView = (AppCompatImageView) itemView.findViewById(IdRes.course_item_thumnail);
            this.ratingBar = (RatingBar) itemView.findViewById(IdRes.avg_rating_bar);
            this.ratingLabel = (AppCompatTextView) itemView.findViewById(IdRes.rating_label);
            this.bottomGradient = itemView.findViewById(IdRes.bottom_gradiant);
        }

        /**
         * Checks run in a fixed order. A sample course in preview mode goes to the table of
         * contents first, even if it also has product variants. A product-variant course goes to
         * the landing page. Only the rest reach cart or checkout.
         */
        private void onBuyClicked(BookEntity course, View v) {
            if (previewMode && course.isSample()) {
                Intent intent = new Intent(context, CourseTocActivity2.class);
                intent.putExtra("IS_DOWNLOADED", false);
                intent.putExtra("TITLE", course.getTitle());
                intent.putExtra("COURSE_ID", course.getBookId());
                intent.putExtra("COURSE_TYPE", course.getCourseType());
                intent.putExtra("IS_SAMPLE", true);
                final String sampleSectionJsonArrayWithoutTableName = course.getSampleSectionJsonArray();
                // The sample sections and TOC items travel as JSON array strings, so the
                // table-of-contents screen can open without fetching the course again.
                intent.putExtra("SAMPLE_SECTIONS", sampleSectionJsonArrayWithoutTableName);
                final String tocJsonArrayWithoutTableName = course.getCourseTocItemsJsonArray();
                intent.putExtra("COURSE_TOC_ITEMS", tocJsonArrayWithoutTableName);
                context.startActivity(intent);
            } else if (course.isProductVariant()) {
                Intent intent = AppUtility.getCourseLandingPageIntent(context);
                intent.putExtra("COURSE_WEB_URL", course.getWebUrlId());
                intent.putExtra("SHOW_PRODUCT_VARIANT_MESSAGE", true);
                context.startActivity(intent);
            } else {
                // Without single-click checkout the course goes to the cart. The exception is a v2
                // pricing plan whose first validity variant is RECURRING, which goes straight to
                // billing.
                if (!course.isSingleClickCheckout()) {
                    if (course.isHasPricingPlanV2()) {
                        // Takes the first validity variant of the first product variant. A
                        // v2-priced course must have at least one of each, or get(0) throws
                        // IndexOutOfBoundsException.
                        ValidityVariantOld validityVariant = (ValidityVariantOld) ((ProductVariantOld) course.getProductVariants().get(0)).getValidityVariants().get(0);
                        if (validityVariant.getPricingPlanType().equals("RECURRING")) {
                            BookPurchaseHelper.proceedToBilling(context, course);
                        } else {
                            BookPurchaseHelper.addToCart(course, context, true);
                        }
                    } else {
                        BookPurchaseHelper.addToCart(course, context, true);
                    }
                } else {
                    // These are exact string comparisons: "0" counts as free, but a value such as
                    // "0.00" does not. Only a course with both price and MRP non-"0" reaches
                    // checkout; otherwise it is added to the cart.
                    if (!course.getPrice().equals("0") && !course.getMrp().equals("0")) {
                        CheckoutFlowHelper.startCheckout(course, context, true);
                    } else {
                        BookPurchaseHelper.addToCart(course, context, true);
                    }
                }
            }
        }

        /**
         * Forwards the tapped course to the given callback.
         */
        private static void notifyItemClicked(CourseListCallback listener, BookEntity course, View v) {
            listener.onItemClick(course);
        }

        /**
         * Runs on every bind, including rebinds of recycled rows. That is why most branches below
         * set text, drawables and strike-through explicitly instead of relying on the layout's
         * defaults.
         */
        public void bind(final BookEntity course, final int position, final CourseListCallback listener) {
            // The flag check stops repeated binds of the last row, such as while scrolling, from
            // asking again while a request is pending.
            if (isLastItem(position) && !isLoadingMore) {
                triggerLoadMore();
            }

            titleText.setText(course.getTitle());

            // The course type is compared case-insensitively. Package rows may show the ribbon and
            // a course-count line; every other row shows the publisher with no icon.
            if (course.getCourseType().equalsIgnoreCase("package")) {
                if (course.isHidePackageRibbon()) {
                    packageLabel.setVisibility(View.GONE);
                } else {
                    packageLabel.setVisibility(View.VISIBLE);
                }

                // With a count of 0, the publisher text and icon are cleared.
                if (course.getCoursesCountPackage() > 0) {
                    // For example, a count of 3 gives the formatted course_count label for 3, with
                    // the package icon on the left and 5 px of padding.
                    publisherText.setText(appLevel.formatLabel(StringRes.course_count,"course_count", course.getCoursesCountPackage()));
                    publisherText.setCompoundDrawablesWithIntrinsicBounds(packageIcon, null, null, null);
                    publisherText.setCompoundDrawablePadding(5);
                } else {
                    publisherText.setText("");
                    publisherText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    publisherText.setCompoundDrawablePadding(0);
                }
            } else {
                packageLabel.setVisibility(View.GONE);
                publisherText.setText(course.getPublisher());
                publisherText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                publisherText.setCompoundDrawablePadding(0);
            }

            double discount;

            try {
                // A null discount counts as 0. NumberFormat.parse reads only a leading number, so
                // "15%" gives 15. A string with no leading number throws, and the catch also falls
                // back to 0.
                discount = course.getDiscount() != null ? numberFormat.parse(course.getDiscount()).doubleValue() : 0;
            } catch (ParseException e) {
                e.printStackTrace();
                discount = 0;
            }

            if (previewMode) {
                if (course.isSample()) {
                    buyButton.setText(appLevel.getLabel(StringRes.preview, "preview"));
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    buyButton.setVisibility(View.GONE);
                }
            } else {
                // When a price without tax is present, the button shows that value and the
                // percent-off label stays empty even when there is a discount.
                if (course.getPriceWithoutTax() != null) {
                    if (!course.getPrice().equals("0") && !course.getMrp().equals("0")) {
                        if (discount > 0) {
                            // For example, with symbol "$", MRP "500" and an empty ending label,
                            // the struck-through text reads "$500" and the button shows the
                            // tax-free price.
                            mrpText.setText(currencySymbol + course.getMrp() + course.getPriceEndingLabel());
                            mrpText.setPaintFlags(mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            discountText.setText("");
                            buyButton.setText(appLevel.formatLabel(StringRes.buy_button_lable,"buy_button_lable", currencySymbol, course.getPriceWithoutTax() + course.getPriceEndingLabel()));
                        } else {
                            mrpText.setText("");
                            discountText.setText("");
                            buyButton.setText(appLevel.formatLabel(StringRes.buy_button_lable,"buy_button_lable", currencySymbol, course.getPriceWithoutTax() + course.getPriceEndingLabel()));
                        }
                    } else {
                        mrpText.setText("");
                        // The strike-through flag is cleared explicitly because a recycled row may
                        // still carry it from a discounted course.
                        mrpText.setPaintFlags(mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        discountText.setText("");
                        buyButton.setText(appLevel.getLabel(StringRes.add, "add"));
                    }
                } else {
                    if (!course.getPrice().equals("0") && !course.getMrp().equals("0")) {
                        if (discount > 0) {
                            mrpText.setText(currencySymbol + course.getMrp() + course.getPriceEndingLabel());
                            mrpText.setPaintFlags(mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // The percent label uses the rounded discount, so a parsed 12.6 shows
                            // as 13.
                            discountText.setText(appLevel.formatLabel(StringRes.percentage_off,"percentage_off", Math.round(discount)));
                            buyButton.setText(appLevel.formatLabel(StringRes.buy_button_lable,"buy_button_lable", currencySymbol, course.getPrice() + course.getPriceEndingLabel()));
                        } else {
                            // With no discount, the MRP is shown without strike-through and is
                            // also the price on the button.
                            mrpText.setText(currencySymbol + course.getMrp() + course.getPriceEndingLabel());
                            mrpText.setPaintFlags(mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                            discountText.setText("");
                            buyButton.setText(appLevel.formatLabel(StringRes.buy_button_lable,"buy_button_lable", currencySymbol, course.getMrp() + course.getPriceEndingLabel()));
                        }
                    } else {
                        mrpText.setText("");
                        mrpText.setPaintFlags(mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        discountText.setText("");
                        // Reached when either the price or the MRP is exactly "0".
                        buyButton.setText(appLevel.getLabel(StringRes.free, "free"));
                    }
                }
            }

            // Ratings show only when the organisation option is on, the course allows reviews and
            // at least one rating exists. getRating must then be a numeric string, or
            // Float.parseFloat throws NumberFormatException.
            if (ratingsEnabled && course.isAllowReview() && course.getTotalRatings() > 0) {
                ratingLabel.setText(appLevel.formatLabel(StringRes.rating_lable,"rating_lable", course.getRating(), course.getTotalRatings()));
                ratingBar.setRating(Float.parseFloat(course.getRating()));
                ratingsContainer.setVisibility(View.VISIBLE);
            } else {
                ratingsContainer.setVisibility(View.GONE);
            }

            // The bottom gradient is shown and hidden together with the user/discussion count
            // strip.
            if (course.getUserCount() > 0) {
                userCountText.setText(String.valueOf(course.getUserCount()));
                discussionCountText.setText(String.valueOf(course.getDiscussionCount()));
                userCountContainer.setVisibility(View.VISIBLE);
                bottomGradient.setVisibility(View.VISIBLE);
            } else {
                bottomGradient.setVisibility(View.GONE);
                userCountContainer.setVisibility(View.GONE);
            }

            // If the thumbnail fails to load, the membership cover drawable is shown instead.
            // Loading into the same view again lets Glide replace the earlier request for that
            // recycled row.
            imageLoader.load(course.getThumbnailUrl()).error(DrawableRes.membership_cover)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(thumbnailView);

            // The handlers are replaced on every bind, so the lambdas capture the course now bound
            // and not one from a previous use of the row.
            buyButton.setOnClickListener(v -> onBuyClicked(course, v));
            itemView.setOnClickListener(v -> notifyItemClicked(listener, course, v));
        }
    }
}
