/*
 * Lists store items (BookEntity) for a StoreItemsFragment and pages them in. The row layout
 * depends on the fragment's itemType: videos, courses (one of two layouts, picked by a string
 * resource) or anything else. bind fills in price, MRP and discount text, ratings, the cover and
 * the counts, and wires the buy, overflow and row clicks. The buy and overflow handlers find their
 * item through the position stored in the view's tag. When the last row is bound and the static
 * loadingMore flag is false, loadNextPage may start the fragment's SearchTask, whose results
 * arrive through addItems. The adapter shares itemType, getSkip and searchTask with the fragment.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ProductVariantOld;
import com.galridex.reader.entities.ValidityVariantOld;
import com.galridex.reader.fragments.StoreItemsFragment;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.CheckoutFlowHelper;
import com.galridex.reader.utility.SessionUtility;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class StoreItemAdapter2 extends RecyclerView.Adapter{

    // Indicates whether the loader is loading more items
    public static boolean loadingMore;
    private final Context context;
    private final RequestManager requestManager;
    private final StoreItemsFragment fragment;
    private final OnItemClickListener listener;
    private final ApplicationLevel app;
    /**
     * Loaded once and reused as the icon left of the publisher text on package courses.
     */
    private final Drawable packageIcon;
    /**
     * Read once from the organisation option "courseRatings". A change to the option shows up only
     * in an adapter built after it.
     */
    private final boolean showRatings;
    /**
     * Parsing uses the default locale. parse reads from the start of the string and stops at the
     * first character it cannot use, so "15%" gives 15.
     */
    private final NumberFormat numberFormat;
    private ArrayList items;
    /**
     * Holds the organisation's currency code, or the currency symbol string resource when the code
     * is empty. It is put in front of every MRP and price shown.
     */
    private String currencySymbol;

    public StoreItemAdapter2(Context context, ArrayList items, StoreItemsFragment fragment, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.requestManager = Glide.with(context);
        this.fragment = fragment;
        this.listener = listener;
        app = ApplicationLevel.getInstance();
        packageIcon = context.getResources().getDrawable(DrawableRes.ic_package_gray);
        // Check if course ratings option is enabled for the organisation
        SessionUtility sessionUtility = SessionUtility.getInstance(context);
        showRatings = sessionUtility.isOrgOptionEnabled("courseRatings");

        // Initialize NumberFormat class
        numberFormat = NumberFormat.getInstance();
        currencySymbol = sessionUtility.getOrganisationCurrencyCode();
        if (currencySymbol.isEmpty())
            currencySymbol = context.getResources().getString(StringRes.currency_symbol);
    }

    /**
     * The page size is fixed at 12. If the list holds fewer than skip + 12 items, the last page
     * came back short and no more are requested. With skip 12, for example, 20 items return early
     * while 24 start a load.
     */
    private void loadNextPage() {

        int limit = 12;

        if (items.size() < (fragment.getSkip() + limit)) {
            return;
        }

        // Set before the task starts, so rebinding the last row while a page is loading does not
        // start a second load. While it is true, bind starts no further page loads.
        loadingMore = true;

        // Cancelling the previous search first keeps only one search running; cancel(true) also
        // interrupts its thread.
        if (fragment.searchTask != null) {
            fragment.searchTask.cancel(true);
        }

        // SearchTask is an inner class of the fragment, so it is made through the fragment
        // instance.
        fragment.new SearchTask().execute();

    }

    /**
     * True only for the final index. An empty list gives -1, which no position matches.
     */
    private boolean isLastPosition(int position) {

        return items.size() - 1 == position;
    }

    /**
     * Appends the page to the current list and redraws every row. A null list is replaced by an
     * empty one first so addAll has a target.
     */
    public void addItems(ArrayList items) {

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the position of the item as its id.
     */
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow slots and not products.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreItemViewHolder viewHolder = (StoreItemViewHolder) holder;
        BookEntity bookEntity = (BookEntity) items.get(position);
        viewHolder.bind(bookEntity, position, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create our view to make up our row elements
        View view;
        // Every layout must contain the ids the view holder looks up. Only the overflow menu is
        // null-checked, so the other views must exist in all four layouts.
        if(fragment.itemType.equals("videos")){
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_end_level_video_list_item, parent, false);
        }
        else if (fragment.itemType.equals("courses")) {
            // Check if BookEntity cards view is enabled for Course Platform
            boolean showBooksCardsInCoursePlatform = context.getString(StringRes.show_ebooks_card_in_course_platform)
                    .equalsIgnoreCase("true");

            // Show either courses layout or BookEntity card view layout
            view =  showBooksCardsInCoursePlatform? LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.store_end_level_course_list_item_ebookview, parent, false):LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.store_end_level_course_list_item, parent, false);
        } else {
            // Any itemType other than "videos" or "courses" uses the generic list layout.
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_end_level_list_view_item, parent, false);
        }
        return new StoreItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(BookEntity item);
    }

    /**
     * Caches each row's child views. bind updates every field that depends on the item, because
     * holders are reused for other items.
     */
    private class StoreItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mrpText;
        private final TextView publisherText;
        private final TextView discountText;
        private final Button priceButton;
        private final TextView thumbnailTitle;
        private final TextView thumbnailPublisher;
        private final ImageView overflowMenu;
        private final ImageView thumbnailImage;
        private final TextView titleText;
        private final TextView packageLabel;
        private final LinearLayout ratingsContainer;
        private final RatingBar ratingBar;
        private final TextView ratingLabel;
        private final LinearLayout userCountContainer;

        public StoreItemViewHolder(View itemView) {
            super(itemView);

            mrpText = itemView.findViewById(IdRes.mrp_store_item);
            publisherText = itemView.findViewById(IdRes.store_item_publisher);
            discountText = itemView.findViewById(IdRes.discount_store_item);
            priceButton = itemView.findViewById(IdRes.price_store_item);
            thumbnailTitle = itemView.findViewById(IdRes.thumbnail_title);
            packageLabel = itemView.findViewById(IdRes.package_label);
            titleText = itemView.findViewById(IdRes.store_item_title);
            thumbnailPublisher = itemView.findViewById(IdRes.thumbnail_publisher);
            thumbnailImage = itemView.findViewById(IdRes.img_store_item);
            overflowMenu = itemView.findViewById(IdRes.store_item_overflow_menu);
            userCountContainer = itemView.findViewById(IdRes.user_count_container);

            // Ratings elements
            ratingsContainer = itemView.findViewById(IdRes.ratings_container);
            ratingBar = itemView.findViewById(IdRes.avg_rating_bar);
            ratingLabel = itemView.findViewById(IdRes.rating_label);
        }

        private void openDetails(View view) {

            // Show the buy options menu for the tapped item
            int position = (Integer) view.getTag();
            // The tag is the position set by the latest bind, so it points to the item the row
            // shows now.
            BookEntity bookEntity = (BookEntity) items.get(position);
            BookPurchaseHelper.showBuyOverflowMenu(bookEntity, context, false, view, currencySymbol);

        }

        private void onBuyClick(View view) {

            int position = (Integer) view.getTag();

            // The course branch chooses among four flows. Product-variant courses open the landing
            // page with a variant message. Courses without single-click checkout go to billing if
            // their first pricing plan is RECURRING, or to the cart if not. Single-click courses
            // start checkout when paid, or go to the cart when free.
            if (fragment.itemType.equalsIgnoreCase("courses")) {

                BookEntity bookEntity = (BookEntity) items.get(position);

                if (bookEntity.isProductVariant()) {
                    Intent intent = AppUtility.getCourseLandingPageIntent(context);
                    intent.putExtra("COURSE_WEB_URL", bookEntity.getWebUrlId());
                    intent.putExtra("SHOW_PRODUCT_VARIANT_MESSAGE", true);
                    context.startActivity(intent);
                } else {

                    // Check if the BookEntity is SCO
                    if (!bookEntity.isSingleClickCheckout()) {

                        // When isHasPricingPlanV2 is true, this reads the first validity variant
                        // of the first product variant, so both lists must be non-empty. When it
                        // is false, the && stops the read.
                        if (bookEntity.isHasPricingPlanV2()
                                && ((ValidityVariantOld) ((ProductVariantOld) bookEntity.getProductVariants().get(0))
                                .getValidityVariants().get(0)).getPricingPlanType().equals("RECURRING")) {
                            BookPurchaseHelper.proceedToBilling(context, bookEntity);
                        } else {
                            // Add BookEntity to cart
                            BookPurchaseHelper.addToCart(bookEntity, context, true);
                        }
                    } else {

                        // Both price and MRP must be something other than "0" to start checkout.
                        // Price "499" with MRP "999" checks out, while price "0" goes to the cart.
                        if (!bookEntity.getPrice().equals("0") && !bookEntity.getMrp().equals("0")) {
                            // To handle single click Enroll Vs Buy button
                            CheckoutFlowHelper.startCheckout(bookEntity, context, true);
                        } else {
                            // Add BookEntity to cart
                            BookPurchaseHelper.addToCart(bookEntity, context, true);
                        }
                    }
                }
            } else {
                // Add BookEntity to the cart
                BookPurchaseHelper.addToCart((BookEntity) items.get(position), context, false);
                // Refresh the cart count
                fragment.getActivity().invalidateOptionsMenu();
            }
        }

        /**
         * Both click paths send the bound item to the listener. The view argument is not used.
         */
        private static void onThumbnailClicked(OnItemClickListener listener, BookEntity item, View view) {
            listener.onItemClick(item);
        }

        private static void onRowClicked(OnItemClickListener listener, BookEntity item, View view) {
            listener.onItemClick(item);
        }

        public void bind(BookEntity item, int position, OnItemClickListener onItemClickListener) {
            Log.d("dklsandlkndlkasn", "bind: ");

            // Load more items when we reach the very last position in the list,
            // unless a page is already being loaded
            if (isLastPosition(position) && !loadingMore) {
                loadNextPage();
            }


            // Set the menu listener
            if (overflowMenu != null) {
                // The tag is refreshed on every bind so openDetails finds this row's current item
                // after recycling.
                overflowMenu.setTag(position);
                overflowMenu.setOnClickListener( view1 -> {
                    openDetails(view1);
                });
            }

            titleText.setText(item.getTitle());

            // Only courses get package handling. Other item types always show the publisher and
            // hide the package label.
            if (fragment.itemType.equalsIgnoreCase("courses")) {

                // Package tag visibility
                if (item.getCourseType().equalsIgnoreCase("package")) {
                    if (item.isHidePackageRibbon()) {
                        packageLabel.setVisibility(View.GONE);
                    } else {
                        packageLabel.setVisibility(View.VISIBLE);
                    }

                    // For packages, the publisher line shows a course count formatted from the
                    // package's course total, with the package icon beside it. The padding is in
                    // pixels.
                    String updatedPublisherText = app.getString(StringRes.course_count, "course_count", item.getCoursesCountPackage());
                    publisherText.setText(updatedPublisherText);
                    publisherText.setCompoundDrawablesWithIntrinsicBounds(packageIcon, null, null, null);
                    publisherText.setCompoundDrawablePadding(5);
                } else {
                    packageLabel.setVisibility(View.GONE);
                    publisherText.setText(item.getPublisher());
                    // Clear compound drawable set earlier due to view recycling
                    publisherText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    publisherText.setCompoundDrawablePadding(0);
                }
            } else {
                publisherText.setText(item.getPublisher());
                packageLabel.setVisibility(View.GONE);
            }

            // Set discount percent
            // The numberFormat.parse() method throws a ParseException
            double discountPercent;
            // If the discount string cannot be parsed, the discount counts as 0 and the row shows
            // no discount. For example, "15" gives 15 and "abc" gives 0.
            try {
                Number numericDiscount = numberFormat.parse(item.getDiscount());
                Objects.requireNonNull(numericDiscount);
                discountPercent = numericDiscount.doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
                discountPercent = 0;
            }

            // Set MRP, discount percent and price
            if (item.getPriceWithoutTax() != null) {
                // A "0" price or a "0" MRP makes the item count as free, whatever discountPercent
                // is.
                if (item.getPrice().equals("0") || item.getMrp().equals("0")) {
                    // Reset the UI elements due to props recycling
                    mrpText.setText("");
                    // Clearing the strike-through flag keeps a recycled row from keeping the line
                    // drawn for a discounted item.
                    mrpText.setPaintFlags((mrpText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG)));
                    discountText.setText("");
                    priceButton.setText(app.getString(StringRes.add, "add"));
                } else if (discountPercent > 0) {
                    mrpText.setText(currencySymbol + item.getMrp());
                    mrpText.setPaintFlags(mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    discountText.setText("");
                    priceButton.setText(app.getString(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getPriceWithoutTax()));
                } else {
                    // Reset MRP and discount UI elements due to props recycling
                    mrpText.setText("");
                    discountText.setText("");
                    priceButton.setText(app.getString(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getPriceWithoutTax()));
                }
            } else {
                if (item.getPrice().equals("0") || item.getMrp().equals("0")) {
                    // Reset the UI elements due to props recycling
                    mrpText.setText("");
                    mrpText.setPaintFlags((mrpText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG)));
                    discountText.setText("");
                    priceButton.setText(app.getString(StringRes.free, "free"));
                } else if (discountPercent > 0) {
                    mrpText.setText(currencySymbol + item.getMrp());
                    mrpText.setPaintFlags(mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Round off the percentage value
                    long discountVal = Math.round(discountPercent);
                    discountText.setText("(" + discountVal + "% off)");
                    priceButton.setText(app.getString(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getPrice()));
                } else {
                    // Reset MRP and discount UI elements due to props recycling
                    mrpText.setText("");
                    mrpText.setPaintFlags((mrpText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG)));
                    discountText.setText("");
                    // With no discount, the button shows the MRP and not the price.
                    priceButton.setText(app.getString(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getMrp()));
                }
                // Hide the price button when no pricing plan is added
                if (!item.isPricingPlanAdded()) {
                    priceButton.setVisibility(View.INVISIBLE);
                } else {
                    priceButton.setVisibility(View.VISIBLE);
                }

            }

            // Set rating elements visibility and values of the current BookEntity
            if (showRatings && item.isAllowReview() && item.getTotalRatings() > 0) {
                ratingLabel.setText(app.getString(StringRes.rating_lable, "rating_lable", item.getRating(), item.getTotalRatings()));
                ratingBar.setRating(Float.parseFloat(item.getRating()));
                ratingsContainer.setVisibility(View.VISIBLE);
            } else
                ratingsContainer.setVisibility(View.GONE);

            // Load the cover image of the current BookEntity
            requestManager.load(item.getThumbnailUrl()).error(DrawableRes.bg_course_cover).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnailImage);

            // Check if the fragment currently serves the courses store
            if (fragment.itemType.equalsIgnoreCase("courses") && item.getUserCount() > 0) {

                thumbnailTitle.setText(String.valueOf(item.getUserCount()));
                thumbnailPublisher.setText(String.valueOf(item.getDiscussionCount()));
                userCountContainer.setVisibility(View.VISIBLE);

            } else {

                thumbnailTitle.setText(item.getTitle());
                // Set the publisher text value
                if (item.getTotalQuestionCount() != null && item.getTotalQuestionCount().length() > 0) {

                    String format = app.getString(StringRes.questionscount, "questionscount", item.getTotalQuestionCount());

                    thumbnailPublisher.setText(format);
                } else {
                    thumbnailPublisher.setText(item.getPublisher());
                }

            }

            // Set the tag on the Buy button for later retrieval
            priceButton.setTag(position);

            // Check that course purchase from apps option is enabled, if not - hide the buy button and price
            SessionUtility sessionUtility = SessionUtility.getInstance(context);
            // When the session disallows course purchase, the button, MRP and discount text are
            // hidden for every item type.
            if (!sessionUtility.isCoursePurchaseAllowed()){
                priceButton.setVisibility(View.GONE);
                mrpText.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
            }

            // Attach any click listeners
            priceButton.setOnClickListener(view -> {
                onBuyClick(view);
            });

            thumbnailImage.setOnClickListener(view -> {
                onThumbnailClicked(onItemClickListener, item, view);
            });

            itemView.setOnClickListener(view -> {
                onRowClicked(onItemClickListener, item, view);
            });

        }
    }

}
