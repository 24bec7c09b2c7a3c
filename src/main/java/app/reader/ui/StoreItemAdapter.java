/*
 * Renders store catalogue items (courses, e-books, packages, assessments, videos) in a
 * RecyclerView for StoreEndLevelItemListActivity, and routes taps to detail screens, the cart or
 * checkout. Binding the last row starts the activity's LoadMoreTask, gated by a static loadingMore
 * flag and the activity's static itemOffset, and appendItems adds each new page. Each bind picks
 * the texts by list type and pricing fields: title, publisher or package course count, price
 * button label, struck-through MRP, discount, ratings and thumbnail captions. Clicks go from the
 * view holder, which resolves the current adapter position, to an anonymous StoreItemClickListener
 * built in onCreateViewHolder.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StoreEndLevelItemListActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.activity.StoreVideoDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.CheckoutFlowHelper;
import com.galridex.reader.utility.SessionUtility;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class StoreItemAdapter extends RecyclerView.Adapter {

    /**
     * Static flag shared by every instance. It is set when a page load starts and is never cleared
     * in this class; while true, binding the last row starts no new load.
     */
    public static boolean loadingMore = false;
    private StoreEndLevelItemListActivity activity;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Compared case-insensitively to "courses", "eBooks", "packages", "assessments" and "videos"
     * to choose bind texts and click targets. Layout choice reads activity.itemsType instead.
     */
    private String listType;
    private RequestManager requestManager;
    private ArrayList items;
    /**
     * Loaded once and drawn left of the course count for package courses.
     */
    private Drawable packageIcon;
    private ApplicationLevel applicationLevel;

    /**
     * The organisation currency code, or the currency symbol string resource when that code is
     * empty. It is prefixed to every shown price.
     */
    private String currency;
    /**
     * Default-locale NumberFormat used to parse the discount string; "20" parses to 20.0.
     */
    private NumberFormat numberFormat;
    /**
     * Read once at construction from the organisation option "courseRatings", so this adapter does
     * not see a later change to that option.
     */
    private boolean ratingsEnabled;

    public StoreItemAdapter(StoreEndLevelItemListActivity mActivity, ArrayList mItems, String listType) {
        this.inflater = LayoutInflater.from(mActivity);
        this.context = mActivity;
        this.activity = mActivity;
        this.listType = listType;
        requestManager = Glide.with(mActivity);
        this.items = mItems;
        applicationLevel = ApplicationLevel.getInstance();
        packageIcon = context.getResources().getDrawable(DrawableRes.ic_package_gray);
        SessionUtility sessionUtility = SessionUtility.getInstance(context);
        ratingsEnabled = sessionUtility.isOrgOptionEnabled("courseRatings");
        numberFormat = NumberFormat.getInstance();
        currency = sessionUtility.getOrganisationCurrencyCode();
        if(currency.isEmpty()) currency = context.getResources().getString(StringRes.currency_symbol);
    }

    /**
     * Loads the next page only once the list holds at least 12 items beyond the activity's
     * itemOffset: with itemOffset 12, 23 items return early and 24 start a load. Any running
     * loadTask is cancelled first, and both branches then run a new LoadMoreTask(true).
     */
    private void loadMore() {

        if(activity == null){
           return;
        }

        if (items.size() < StoreEndLevelItemListActivity.itemOffset + 12 ) {
            return;
        }

        loadingMore = true;
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
            activity.new LoadMoreTask(true).execute("");
        } else {
            activity.new LoadMoreTask(true).execute("");
        }
    }

    private boolean isLastItem(int index) {
        return items.size() - 1 == index;
    }

    /**
     * Adds a page to the current list, creating the list if it is null, and redraws every row.
     * itemsToAppend must not be null because addAll is called on it.
     */
    public void appendItems(ArrayList itemsToAppend){
        if(items == null){
            items = new ArrayList();
        }
        items.addAll(itemsToAppend);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
     public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final StoreItemViewHolder storeItemHolder = (StoreItemViewHolder) holder;

        // Paging starts from binding the final row; while loadingMore is true, rebinding that row
        // does nothing.
        if (isLastItem(position) && !loadingMore) loadMore();

        BookEntity item = (BookEntity) items.get(position);
        storeItemHolder.titleView.setText(item.getTitle());

        // For courses, a package shows its ribbon unless hidePackageRibbon is set, and replaces
        // the publisher with a course count and the package icon. The non-package branch resets
        // the icon and padding because a recycled holder may last have shown a package.
        if (listType.equalsIgnoreCase("courses")) {
            if (item.getCourseType().equalsIgnoreCase("package")) {
                if (item.isHidePackageRibbon())
                    storeItemHolder.packageLabel.setVisibility(View.GONE);
                else
                    storeItemHolder.packageLabel.setVisibility(View.VISIBLE);
                storeItemHolder.publisherView.setText(applicationLevel.getFormattedLabel(StringRes.course_count, "course_count", item.getCoursesCountPackage()));
                storeItemHolder.publisherView.setCompoundDrawablesWithIntrinsicBounds(packageIcon, null, null, null);
                storeItemHolder.publisherView.setCompoundDrawablePadding(5);
            } else {
                storeItemHolder.packageLabel.setVisibility(View.GONE);
                storeItemHolder.publisherView.setText(item.getPublisher());
                storeItemHolder.publisherView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                storeItemHolder.publisherView.setCompoundDrawablePadding(0);
            }
        } else {
            storeItemHolder.publisherView.setText(item.getPublisher());
            storeItemHolder.packageLabel.setVisibility(View.GONE);
        }

        // Discount stays 0 when the string is null or not numeric, which selects the no-discount
        // layouts below.
        double discount = 0;

        try {
            discount = numberFormat.parse(item.getDiscount()).doubleValue();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        //for add button, item price is not null
        if (item.getPriceWithoutTax() != null) {
            // This branch never shows percent-off text. A paid item shows priceWithoutTax on the
            // buy label, and the MRP is struck through only when discount is above 0.
            storeItemHolder.priceButton.setVisibility(View.VISIBLE);

            //handle free item
            if (item.getPrice().equals("0") || item.getMrp().equals("0")) {
                storeItemHolder.mrpView.setText("");
                // Clearing the strike-through flag matters because holders are recycled, and a
                // previous item may have set it.
                storeItemHolder.mrpView.setPaintFlags(storeItemHolder.mrpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                storeItemHolder.discountView.setText("");
                storeItemHolder.priceButton.setText(applicationLevel.getLabel(StringRes.add, "add"));
            } else {
                if (discount > 0) {
                    storeItemHolder.mrpView.setText(currency + item.getMrp());
                    storeItemHolder.mrpView.setPaintFlags(storeItemHolder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    storeItemHolder.discountView.setText("");
                    storeItemHolder.priceButton.setText(applicationLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currency, item.getPriceWithoutTax()));

                } else {
                    storeItemHolder.mrpView.setText("");
                    storeItemHolder.discountView.setText("");
                    storeItemHolder.priceButton.setText(applicationLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currency, item.getPriceWithoutTax()));
                }
            }
        } else {
            //handle free item
            if (item.getPrice().equals("0") || item.getMrp().equals("0")) {
                storeItemHolder.mrpView.setText("");
                storeItemHolder.mrpView.setPaintFlags(storeItemHolder.mrpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                storeItemHolder.discountView.setText("");
                storeItemHolder.priceButton.setText(applicationLevel.getLabel(StringRes.free, "free"));
            } else {
                // Example: discount 19.6, MRP "500" and price "400" show the MRP struck through as
                // the currency followed by 500, "(20% off)" from Math.round, and a buy label with
                // 400.
                if (discount > 0) {
                    storeItemHolder.mrpView.setText(currency + item.getMrp());
                    storeItemHolder.mrpView.setPaintFlags(storeItemHolder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    storeItemHolder.discountView.setText("(" + Math.round(discount) + "% off)");
                    storeItemHolder.priceButton.setText(applicationLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currency, item.getPrice()));

                } else {
                    storeItemHolder.mrpView.setText("");
                    storeItemHolder.mrpView.setPaintFlags(storeItemHolder.mrpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    storeItemHolder.discountView.setText("");
                    // With no discount, the buy label shows the MRP rather than the price.
                    storeItemHolder.priceButton.setText(applicationLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currency, item.getMrp()));
                }
            }
            // Only in this branch does the button depend on isPricingPlanAdded. INVISIBLE keeps
            // the button's space in the layout, unlike GONE.
            if (!item.isPricingPlanAdded())
                storeItemHolder.priceButton.setVisibility(View.INVISIBLE);
            else
                storeItemHolder.priceButton.setVisibility(View.VISIBLE);
        }
        // Ratings show only when the organisation option is on, the item allows reviews and it has
        // at least one rating. getRating must be a float string for parseFloat; "4.5" fills four
        // and a half stars.
        if (ratingsEnabled && item.isAllowReview() && item.getTotalRatings() > 0) {
            storeItemHolder.ratingLabel.setText(applicationLevel.getFormattedLabel(StringRes.rating_lable, "rating_lable", item.getRating(),item.getTotalRatings()));
            storeItemHolder.ratingBar.setRating(Float.parseFloat(item.getRating()));
            storeItemHolder.ratingsContainer.setVisibility(View.VISIBLE);
        } else {
            storeItemHolder.ratingsContainer.setVisibility(View.GONE);
        }
        requestManager.load(item.getThumbnailUrl())
                .error(DrawableRes.bg_course_cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(storeItemHolder.thumbnailView);

        // For courses with users, the thumbnail captions show the user and discussion counts.
        // Otherwise they show the title and either the question count or the publisher.
        if (listType.equalsIgnoreCase("courses") && item.getUserCount() > 0) {
            storeItemHolder.thumbnailTitleView.setText(String.valueOf(item.getUserCount()));
            storeItemHolder.thumbnailPublisherView.setText(String.valueOf(item.getDiscussionCount()));
            storeItemHolder.userCountContainer.setVisibility(View.VISIBLE);

        } else {
            // findViewById returns null when the inflated layout lacks this container, so it is
            // hidden only if present.
            if (storeItemHolder.userCountContainer != null)
                storeItemHolder.userCountContainer.setVisibility(View.GONE);
            storeItemHolder.thumbnailTitleView.setText(item.getTitle());
            if (item.getTotalQuestionCount() != null && item.getTotalQuestionCount().length()>0) {
                storeItemHolder.thumbnailPublisherView.setText(applicationLevel.getFormattedLabel(StringRes.questionscount,"questionscount",item.getTotalQuestionCount()));
            } else {
                storeItemHolder.thumbnailPublisherView.setText(item.getPublisher());
            }
        }
    }

    /**
     * The layout comes from activity.itemsType: a video item, a course item (an e-book style card
     * when the show_ebooks_card_in_course_platform string is "true"), or a generic list item. The
     * listener built here stays with the holder for its lifetime and looks items up by the
     * position it receives, so it reads the current list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (activity.itemsType.equals("videos")) {
            itemView = inflater.inflate(LayoutRes.store_end_level_video_list_item, parent, false);
        } else if (activity.itemsType.equals("courses")) {

            if (context.getString(StringRes.show_ebooks_card_in_course_platform).equalsIgnoreCase("true"))
                itemView = inflater.inflate(LayoutRes.store_end_level_course_list_item_ebookview, parent, false);
            else
                itemView = inflater.inflate(LayoutRes.store_end_level_course_list_item, parent, false);
        } else {
            itemView = inflater.inflate(LayoutRes.store_end_level_list_view_item, parent, false);
        }
        return new StoreItemViewHolder(itemView, new StoreItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BookEntity selectedItem = (BookEntity) items.get(position);
                // Courses open the landing page intent from AppUtils. The other types open their
                // detail activity keyed by web URL id, except assessments, which pass the whole
                // entity. An unmatched list type does nothing.
                if (listType.equalsIgnoreCase("courses")) {
                    Intent intent = AppUtils.getCourseLandingPageIntent(context);
                    intent.putExtra("COURSE_WEB_URL", selectedItem.getWebUrlId());
                    context.startActivity(intent);
                } else if (listType.equalsIgnoreCase("eBooks")) {
                    Intent intent = new Intent(context, StoreBookDetailActivity.class);
                    intent.putExtra("BOOK_WEB_URL", selectedItem.getWebUrlId());
                    context.startActivity(intent);
                } else if (listType.equalsIgnoreCase("packages")) {
                    Intent intent = new Intent(context, StorePackageDetailActivity.class);
                    intent.putExtra("PACKAGE_URL", selectedItem.getWebUrlId());
                    context.startActivity(intent);
                } else if (listType.equalsIgnoreCase("assessments")) {
                    Intent intent = new Intent(context, StoreAssessmentDetailActivity.class);
                    intent.putExtra("BOOK_Entity", selectedItem);
                    context.startActivity(intent);
                } else if (listType.equalsIgnoreCase("videos")) {
                    Intent intent = new Intent(context, StoreVideoDetailActivity.class);
                    intent.putExtra("VIDEO_WEB_URL", selectedItem.getWebUrlId());
                    context.startActivity(intent);
                }
            }

            @Override
            public void onBuyClick(int position) {
                BookEntity selectedItem = (BookEntity) items.get(position);
                if (listType.equalsIgnoreCase("courses")) {
                    if (selectedItem.isProductVariant()) {
                        Intent intent = AppUtils.getCourseLandingPageIntent(context);
                        intent.putExtra("COURSE_WEB_URL", selectedItem.getWebUrlId());
                        intent.putExtra("SHOW_PRODUCT_VARIANT_MESSAGE", true);
                        context.startActivity(intent);
                    } else if (!selectedItem.isSingleClickCheckout())
                        if (selectedItem.isHasPricingPlanV2() && selectedItem.getProductVariants().get(0).getValidityVariants().get(0).getPricingPlanType().equals("RECURRING")) {
                            BookPurchaseHelper.proceedToBilling(context, selectedItem);
                        } else {
                            BookPurchaseHelper.addToCart(selectedItem, context, true);
                        }
                    else if (!selectedItem.getPrice().equals("0") && !selectedItem.getMrp().equals("0"))
                        CheckoutFlowHelper.startCheckout(selectedItem, context, true);
                    else
                        BookPurchaseHelper.addToCart(selectedItem, context, true);
                } else {
                    BookPurchaseHelper.addToCart(selectedItem, context, false);
                    // Makes the activity rebuild its options menu after the cart changes.
                    activity.invalidateOptionsMenu();
                }
            }

            @Override
            public void onOverflowClick(int position, View v) {
                BookEntity selectedItem = (BookEntity) items.get(position);
                // Shows the buy overflow menu anchored on the tapped view, passing the adapter's
                // currency.
                BookPurchaseHelper.showBuyOverflowMenu(selectedItem, context, false, v,currency);
            }

        });
    }

    /**
     * Click handlers are bound once, at creation. Each one re-reads getAdapterPosition, so a
     * recycled or moved row acts on its current item, and taps are ignored while the position is
     * NO_POSITION.
     */
    private class StoreItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mrpView, discountView, titleView, publisherView;
        public StoreItemClickListener clickListener;
        private ImageView thumbnailView;
        private Button priceButton;
        private TextView thumbnailTitleView;
        private TextView packageLabel;
        private TextView thumbnailPublisherView;
        private LinearLayout userCountContainer;
        private LinearLayout ratingsContainer;
        private RatingBar ratingBar;
        private TextView ratingLabel;


        public StoreItemViewHolder(View itemView, StoreItemClickListener listener) {

            super(itemView);

            clickListener = listener;

            mrpView = itemView.findViewById(IdRes.mrp_store_item);
            publisherView = itemView.findViewById(IdRes.store_item_publisher);
            discountView = itemView.findViewById(IdRes.discount_store_item);
            priceButton = itemView.findViewById(IdRes.price_store_item);
            thumbnailTitleView = itemView.findViewById(IdRes.thumbnail_title);
            titleView = itemView.findViewById(IdRes.store_item_title);
            packageLabel = itemView.findViewById(IdRes.package_label);
            thumbnailPublisherView = itemView.findViewById(IdRes.thumbnail_publisher);
            thumbnailView = itemView.findViewById(IdRes.img_store_item);
            // The overflow view is optional, so only layouts that include it get a click handler.
            ImageView overflowMenu = itemView.findViewById(IdRes.store_item_overflow_menu);
            userCountContainer = itemView.findViewById(IdRes.user_count_container);
            ratingsContainer = itemView.findViewById(IdRes.ratings_container);
            ratingBar = itemView.findViewById(IdRes.avg_rating_bar);
            ratingLabel = itemView.findViewById(IdRes.rating_label);

            thumbnailView.setOnClickListener(this::onThumbnailClick);
            priceButton.setOnClickListener(this::onPriceClick);
            itemView.setOnClickListener(this::onItemClick);

            if (overflowMenu != null) {
                overflowMenu.setOnClickListener(this::onOverflowClick);
            }

        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            clickListener.onItemClick(position);
        }

        private void onOverflowClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            clickListener.onOverflowClick(getAdapterPosition(), view);
        }

        /**
         * A thumbnail tap behaves the same as a tap on the whole row.
         */
        private void onThumbnailClick(View view) {
            onItemClick(view);
        }

        private void onPriceClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            clickListener.onBuyClick(getAdapterPosition());
        }
    }

    /**
     * Positions passed here are adapter positions already checked against NO_POSITION by the view
     * holder.
     */
    public interface StoreItemClickListener {
        void onItemClick(int position);

        void onBuyClick(int position);

        void onOverflowClick(int position, View v);
    }

}
