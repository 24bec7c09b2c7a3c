/*
 * Shows search-result books as rows of a RecyclerView and drives paging, pricing display and taps
 * for them. Each row is bound from a BookEntity in an untyped list, using organisation settings
 * that the constructor reads once from SessionUtility: whether ratings are shown, the currency
 * prefix and, at bind time, whether purchase is allowed. Binding the last row asks the owning
 * SearchResultsFragment to start its next SearchLoadTask, guarded by the static isLoadingMore
 * flag. New pages come back through addBooks. Taps on a row or its thumbnail go to
 * OnBookClickListener, and the overflow icon opens BookPurchaseHelper's buy menu.
 */
package app.reader.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.SearchResultsFragment;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.SessionUtility;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class BookAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final RequestManager imageLoader;
    private final OnBookClickListener listener;
    private final SearchResultsFragment fragment;
    private final ApplicationLevel applicationLevel;
    /**
     * Read once from the organisation option "courseRatings", so a later change to that option is
     * not seen by an existing adapter.
     */
    private final boolean showRatings;
    private final NumberFormat numberFormat;
    private final Drawable placeholderDrawable;
    /**
     * Elements are cast to BookEntity when bound. addBooks creates this list if it is null.
     */
    private ArrayList books;
    /**
     * Static, so every BookAdapter instance shares one flag. loadMoreBooks sets it to true before
     * a fetch, and nothing in this class sets it back to false.
     */
    public static boolean isLoadingMore;
    /**
     * Prefixed directly to every price string, with no space between them.
     */
    private String currency;


    public BookAdapter(Context context, ArrayList books,
                       SearchResultsFragment listFragment, OnBookClickListener listener) {
        this.books = books;
        this.context = context;
        this.imageLoader = Glide.with(context);
        this.fragment = listFragment;
        this.listener = listener;
        applicationLevel = ApplicationLevel.getInstance();
        placeholderDrawable = context.getResources().getDrawable(DrawableRes.ic_package_gray);

        SessionUtility sessionUtility = SessionUtility.getInstance(context);
        showRatings = sessionUtility.isOrgOptionEnabled("courseRatings");
        numberFormat = NumberFormat.getInstance();

        currency = sessionUtility.getOrganisationCurrencyCode();
        // If the organisation has no currency code, the localized currency_symbol string is used
        // instead.
        if (currency.isEmpty()) {
            currency = context.getResources().getString(StringRes.currency_symbol);
        }

    }


    private void loadMoreBooks() {

        // The next page is fetched only while the list holds at least skip plus 12 books. For
        // example, with a skip of 24, 30 books gives 30 < 36 and returns, while 36 books goes on
        // to fetch.
        if (books.size() < fragment.getSkip() + 12) //-- last page
        {
            return;
        }
        // Set before the task starts, so that rebinding the last row while the fetch runs does not
        // start a second fetch.
        isLoadingMore = true;

        //-- Start fetching books in background
        if (fragment.loadTask != null) {
            // The fragment's running load task is cancelled, with interruption allowed, so that
            // only the newly started task is left loading.
            fragment.loadTask.cancel(true);
        }

        // SearchLoadTask is an inner class of the fragment, so it must be created through that
        // fragment instance. It takes no string arguments.
        fragment.new SearchLoadTask().execute(new String[0]);
    }


    private boolean isLastPosition(int position) {
        // For an empty list the result is size minus one, which is -1, so no real position ever
        // matches.
        return books.size() - 1 == position;
    }


    /**
     * Appends to the existing list rather than replacing it. notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void addBooks(ArrayList books) {

        if (this.books == null) {
            this.books = new ArrayList<>();
        }

        this.books.addAll(books);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes whenever rows before it shift.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //-- wrapper
        final BookViewHolder viewHolder = (BookViewHolder) holder;

        //-- extract book from list
        final BookEntity entity = (BookEntity) books.get(position);

        //-- populate book views
        viewHolder.bind(entity, position, listener);
    }


    /**
     * There is only one row type, so every holder inflates item_search and is a BookViewHolder.
     * This is what makes the cast in onBindViewHolder hold.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_search, parent, false);
        return new BookViewHolder(itemView);
    }


    /**
     * A non-static inner class, so that it can read the adapter's books, context, fragment,
     * currency and settings. The views are looked up once per holder and reused on every bind.
     */
    private class BookViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final TextView titleLabel;
        private final TextView publisherLabel;
        private final TextView userCountLabel;
        private final TextView discussionCountLabel;
        private final ImageView overflowMenu;
        private final View bottomGradient;
        private final LinearLayoutCompat userCountContainer;
        private final LinearLayoutCompat ratingsContainer;
        private final RatingBar ratingBar;
        private final TextView ratingLabel;
        private final TextView packageLabel;
        private final AppCompatTextView priceLabel;
        private final AppCompatTextView discountLabel;
        private final AppCompatTextView discountPercentLabel;
        private final AppCompatTextView excludingTaxesLabel;

        BookViewHolder(View itemRoot) {
            super(itemRoot);

            publisherLabel = itemRoot.findViewById(IdRes.course_item_publisher);
            bottomGradient = itemRoot.findViewById(IdRes.bottom_gradiant);
            userCountLabel = itemRoot.findViewById(IdRes.user_count);
            packageLabel = itemRoot.findViewById(IdRes.package_label);
            titleLabel = itemRoot.findViewById(IdRes.store_item_title);
            discussionCountLabel = itemRoot.findViewById(IdRes.discussion_count);
            thumbnail = itemRoot.findViewById(IdRes.course_item_thumnail);
            overflowMenu = itemRoot.findViewById(IdRes.store_item_overflow_menu);
            userCountContainer = itemRoot.findViewById(IdRes.user_count_container);
            ratingsContainer = itemRoot.findViewById(IdRes.ratings_container);
            ratingBar = itemRoot.findViewById(IdRes.avg_rating_bar);
            ratingLabel = itemRoot.findViewById(IdRes.rating_label);

            discountLabel = itemRoot.findViewById(IdRes.discount);
            discountPercentLabel = itemRoot.findViewById(IdRes.discount_percent);
            excludingTaxesLabel = itemRoot.findViewById(IdRes.excluding_taxes);
            priceLabel = itemRoot.findViewById(IdRes.price);

        }


        private void onOverflowClicked(View view) {
            // The position comes from the tag written during the last bind. The book is then
            // looked up again in the current list when the tap happens.
            int position = (Integer) view.getTag();
            BookPurchaseHelper.showBuyOverflowMenu(((BookEntity) books.get(position)),
                    context, false, view, currency);
        }

        /**
         * Every view that one branch changes is reset on the others, because recycled holders keep
         * whatever state their previous book left behind.
         */
        void bind(final BookEntity entity,
                  int position, final OnBookClickListener listener) {

            //-- fetch more books
            if (isLastPosition(position) && !isLoadingMore) {
                // Only binding the final row can trigger a fetch, and only when no fetch is
                // already flagged.
                loadMoreBooks();
            }

            //-- handle overflow clicks
            if (overflowMenu != null) {
                // The position is stored on the view so the shared click handler can find which
                // book was tapped.
                overflowMenu.setTag(position);
                overflowMenu.setOnClickListener(BookViewHolder.this::onOverflowClicked);
            }

            //-- set the text
            titleLabel.setText(entity.getTitle());

            // For course results, a "package" course type shows a package ribbon (unless the
            // entity hides it) and a course count with an icon. Any other course type shows the
            // publisher with no icon. Both comparisons ignore case.
            if (fragment.itemType.equalsIgnoreCase("courses")) {
                if (entity.getCourseType().equalsIgnoreCase("package")) {
                    if (entity.isHidePackageRibbon()) {
                        packageLabel.setVisibility(View.GONE);
                    } else {
                        packageLabel.setVisibility(View.VISIBLE);
                    }
                    publisherLabel.setText(applicationLevel.getFormattedLabel(StringRes.course_count, "course_count",
                            entity.getCoursesCountPackage()));
                    // The placeholder drawable goes on the left of the text with 5 px of padding.
                    // The non-package branch removes it and sets the padding to 0, so a recycled
                    // row does not keep the icon.
                    publisherLabel.setCompoundDrawablesWithIntrinsicBounds(placeholderDrawable, null, null, null);
                    publisherLabel.setCompoundDrawablePadding(5);
                } else {
                    packageLabel.setVisibility(View.GONE);
                    publisherLabel.setText(entity.getPublisher());
                    publisherLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    publisherLabel.setCompoundDrawablePadding(0);
                }
            } else {
                publisherLabel.setText(entity.getPublisher());
                packageLabel.setVisibility(View.GONE);
            }

            // Ratings appear only when the organisation option is on, the book allows reviews and
            // it has at least one rating. The rating string is parsed as a float for the bar.
            if (showRatings && entity.isAllowReview() && entity.getTotalRatings() > 0) {
                ratingLabel.setText(applicationLevel.getFormattedLabel(StringRes.rating_lable, "rating_lable", entity.getRating(), entity.getTotalRatings()));
                ratingBar.setRating(Float.parseFloat(entity.getRating()));
                ratingsContainer.setVisibility(View.VISIBLE);
            } else {
                ratingsContainer.setVisibility(View.GONE);
            }

            //-- load thumbnail
            imageLoader
                    .load(entity.getThumbnailUrl())
                    .error(DrawableRes.bg_course_cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(thumbnail);

            // The user and discussion counts appear only for course results with at least one
            // user.
            if (fragment.itemType.equalsIgnoreCase("courses") && entity.getUserCount() > 0) {
                userCountLabel.setText(String.valueOf(entity.getUserCount()));
                discussionCountLabel.setText(String.valueOf(entity.getDiscussionCount()));
                userCountContainer.setVisibility(View.VISIBLE);
                bottomGradient.setVisibility(View.VISIBLE);
            } else {
                userCountContainer.setVisibility(View.GONE);
                // The gradient is hidden here and shown again on the other branch, so a recycled
                // row does not keep it hidden.
                bottomGradient.setVisibility(View.GONE);
            }

            //-- price
            double discount = 0f;

            // The discount string is parsed with the default-locale NumberFormat. A null discount
            // gives 0. A parse failure is logged and the value stays 0. NumberFormat.parse reads
            // only the leading number, so "15%" gives 15.0.
            try {
                discount = entity.getDiscount() != null ? NumberFormat.getInstance().parse(entity.getDiscount()).doubleValue() : 0;
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The discount labels and strike-through are cleared before any price branch runs, so
            // a recycled row never shows the previous book's discount.
            discountLabel.setText("");
            discountPercentLabel.setText("");
            discountLabel.setPaintFlags(discountLabel.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            excludingTaxesLabel.setVisibility(View.GONE);

            if (entity.getPriceWithoutTax() != null) {
                // Both values are compared with the exact string "0", so a value such as "0.00" is
                // shown as a price rather than as free.
                if (entity.getPrice().equals("0") || entity.getMrp().equals("0")) {
                    priceLabel.setText(applicationLevel.getLabel(StringRes.free, "free"));
                } else {
                    // With a discount, the tax-free price is shown along with the MRP struck
                    // through, and no percentage is shown.
                    if (discount > 0) {
                        priceLabel.setText(currency + entity.getPriceWithoutTax() + entity.getPriceEndingLabel());
                        discountLabel.setText(currency + entity.getMrp() + entity.getPriceEndingLabel());
                        discountLabel.setPaintFlags(priceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        discountPercentLabel.setText("");
                    } else {
                        priceLabel.setText(currency + entity.getPriceWithoutTax() + entity.getPriceEndingLabel());
                        discountLabel.setText("");
                        discountPercentLabel.setText("");
                    }
                }
            } else {
                // This is the path for books without a tax-free price. Price and MRP are
                // null-checked here before being compared with "0".
                if ((entity.getPrice() != null && entity.getPrice().equals("0"))
                        || (entity.getMrp() != null && entity.getMrp().equals("0"))) {
                    priceLabel.setText(applicationLevel.getLabel(StringRes.free, "free"));
                } else {
                    if (discount > 0) {
                        priceLabel.setText(currency + entity.getPrice() + entity.getPriceEndingLabel());
                        discountLabel.setText(currency + entity.getMrp());
                        discountLabel.setPaintFlags(discountLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // The percentage appears only for a discount of at least 1. For example,
                        // 0.5 shows the struck-through MRP with no percentage, while 20 shows
                        // "20.0" followed by the percent_off_post label, because a double turns
                        // into text with a decimal point.
                        if (discount >= 1)
                            discountPercentLabel.setText(discount + applicationLevel.getLabel(StringRes.percent_off_post, "percent_off_post"));
                    } else {
                        // With no discount, the MRP is shown as the price.
                        priceLabel.setText(currency + entity.getMrp() + entity.getPriceEndingLabel());
                    }
                }
            }


            // The price labels are filled first and then hidden as a group when the session does
            // not allow course purchase.
            if (!SessionUtility.getInstance(context).isCoursePurchaseAllowed()) {
                priceLabel.setVisibility(View.GONE);
                discountLabel.setVisibility(View.GONE);
                discountPercentLabel.setVisibility(View.GONE);
                excludingTaxesLabel.setVisibility(View.GONE);
            }

            //-- handle thumbnail clicks
            thumbnail.setOnClickListener(view -> onThumbnailClicked(listener, entity, view));

            //-- handle item clicks
            this.itemView.setOnClickListener(view -> onItemClicked(listener, entity, view));
        }


        /**
         * Both click handlers ignore the view and report the same bound entity, so a tap on the
         * thumbnail and a tap on the row have the same effect.
         */
        private static void onThumbnailClicked(OnBookClickListener listener, BookEntity entity, View view) {
            listener.onBookClick(entity);
        }

        private static void onItemClicked(OnBookClickListener listener, BookEntity entity, View view) {
            listener.onBookClick(entity);
        }

    }

    /**
     * Receives the BookEntity of whichever row or thumbnail was tapped.
     */
    public interface OnBookClickListener {
        void onBookClick(BookEntity entity);
    }

}
