/*
 * Shows a store home screen as a vertical list whose first row is a horizontal strip of category
 * tags and whose other rows each hold a horizontal, paged list of purchasable items for one store
 * filter. onAttach and onCreateView must run before onActivityCreated, which fills storeItems from
 * the organisation config and installs StoreHomeAdapter. Each item row binds a new
 * CourseItemAdapter to its StoreHomeEntity, which keeps the loaded items, the skip offset and the
 * loading flag across rebinds. ItemLoadTask and CategoryLoadTask fetch data on the thread pool and
 * hand results back through the two callback interfaces. Taps open a category screen, a course
 * details screen or a purchase flow.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.customviews.WrapContentLinearLayoutManager;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.ProductVariantOld;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.entities.ValidityVariantOld;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.CheckoutFlowHelper;
import com.galridex.reader.utility.SessionUtility;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

@SuppressWarnings("ConstantConditions")
public class StoreFragment2 extends androidx.fragment.app.Fragment {
    /**
     * Rows of the home list after the header, in display order. StoreHomeAdapter position p reads
     * index p - 1, and CourseItemAdapter finds its row here by identity to refresh it.
     */
    private final ArrayList storeItems = new ArrayList<StoreHomeEntity>();
    /**
     * Set in onAttach and used for Glide, intents and toasts, so it must be in place before any
     * row binds.
     */
    private Activity activity;
    private com.bumptech.glide.RequestManager glideRequests;
    private Drawable packageIcon;
    private RecyclerView storeList;
    private ProgressBar progressBar;
    private SessionUtility session;
    ApplicationLevel appLevel;
    /**
     * country stays null unless the session has one, and a null country leaves the country header
     * out of both requests. itemType comes from the ITEM_TYPE argument and is sent as the type
     * header.
     */
    private String currencySymbol, country, itemType;
    /**
     * The default is replaced in onActivityCreated by the session flag, which gates the rating
     * block on every card.
     */
    private boolean showRatings = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            getActivity().setTitle(appLevel.getLabel(StringRes.store, "store"));
        }

        // One Glide request manager tied to the activity, reused for every card thumbnail.
        this.glideRequests = com.bumptech.glide.Glide.with(activity);
        session = SessionUtility.getInstance(getActivity());
        showRatings = session.getBoolean("courseRatings");
        packageIcon = getResources().getDrawable(DrawableRes.ic_package_gray);

        if (session.hasCountry()) {
            this.country = session.getCountry();
        }

        currencySymbol = session.getCurrencySymbol();
        // An empty symbol from the session falls back to the string resource.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ITEM_TYPE")) {
                itemType = bundle.getString("ITEM_TYPE");
            }
        }

        // The list lives on the fragment instance, so a recreated view on the same fragment reuses
        // the rows and their loaded items instead of appending the filters again.
        if (storeItems.size() == 0) {
            JSONArray filters = new JSONArray();
            try {
                // Only the courses type reads storeFilters from androidOptions; any other type
                // leaves filters empty, so only the header row shows. Any exception in this block,
                // such as a missing config key, is caught and leaves storeItems holding the rows
                // parsed before it.
                if (itemType.equals("courses")) {
                    filters = session.getOrgConfig().getJSONObject("androidOptions").getJSONArray("storeFilters");
                }
                for (byte i = 0; i < filters.length(); i++) {
                    StoreHomeEntity homeEntity = AppUtility.parseStoreHomeEntity(filters.getJSONObject(i), itemType);
                    storeItems.add(homeEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter reads storeItems directly, so rows added above are visible as soon as it is
        // attached.
        StoreHomeAdapter adapter = new StoreHomeAdapter();
        storeList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateView and onActivityCreated, so activity and appLevel are
        // ready for them.
        this.activity = activity;
        this.appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.store_fragment, container, false);

        progressBar = (ProgressBar) view.findViewById(IdRes.store_progress_bar);
        // storeList and progressBar are kept for later: onActivityCreated attaches the adapter,
        // and ItemLoadTask shows the list and hides this progress bar when a page arrives.
        storeList = (RecyclerView) view.findViewById(IdRes.store_home_vertical_list);
        storeList.setHasFixedSize(true);
        storeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Backs the header tag strip. It lives as long as its TagsHolder, loads the tags through
     * CategoryLoadTask, and opens StoreCategoryActivity when a tag is tapped.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.TagViewHolder> implements CategoryLoadCallback {
        private final ArrayList categories = new ArrayList<StoreCategoryEntity>();
        private CategoryLoadTask loadTask;

        private void loadCategories() {
            // Cancelling the earlier task keeps two loads from appending the same tags; a
            // cancelled AsyncTask does not run onPostExecute, so its result is dropped.
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new CategoryLoadTask();
            loadTask.setCallback(this);
            // The thread pool lets this run beside the item loads instead of queuing behind them;
            // the empty argument is ignored by doInBackground.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        private void onCategoryClick(StoreCategoryEntity item, View view) {
            // Level 1 tags carry empty query data and breadcrumb, while level 2 tags carry the
            // parent filter in both, so the category screen knows where it sits.
            Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);

            intent.putExtra("ITEM_TYPE", itemType);
            intent.putExtra("ITEM_LEVEL", item.getLevel());
            intent.putExtra("ITEM_TITLE", item.getTitle());
            intent.putExtra("QUERY_DATA", item.getQueryData());
            intent.putStringArrayListExtra("BREAD_CRUM", item.getBreadCrum());

            getActivity().startActivity(intent);
        }

        public void loadIfEmpty() {
            // Only an empty list starts a load, so rebinding the header does not refetch, and a
            // load that yielded nothing is tried again on the next bind.
            if (categories.size() == 0) {
                loadCategories();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemsLoaded(final ArrayList categories) {
            this.addCategories(categories);
        }

        public void addCategories(ArrayList categories) {
            // A null result adds nothing but still notifies, so the strip redraws either way.
            if (categories != null) {
                this.categories.addAll(categories);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(final TagViewHolder holder, int position) {
            StoreCategoryEntity storeCategoryEntity = (StoreCategoryEntity) categories.get(position);
            holder.tagText.setText(storeCategoryEntity.getTitle());
            // The listener is set on every bind because holders are recycled and the captured
            // entity changes with position.
            holder.tagText.setOnClickListener(v -> onCategoryClick(storeCategoryEntity, v));
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_category_tags_view, parent, false);
            return new TagViewHolder(view);
        }

        private class TagViewHolder extends RecyclerView.ViewHolder {
            private final TextView tagText;

            public TagViewHolder(View itemView) {
                super(itemView);
                this.tagText = (TextView) itemView.findViewById(IdRes.store_category_tag_text);
            }
        }

        /**
         * Fetches the top-level categories and, when there is exactly one, drills one level down
         * so the strip shows its subcategories instead of a single tag.
         */
        private class CategoryLoadTask extends AsyncTask<String, Long, ArrayList> {
            CategoryLoadCallback callback;

            private void setCallback(CategoryLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            protected ArrayList doInBackground(String... strings) {
                // If doGet throws, this preset response is what the status check below sees.
                ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                Map<String, String> headers = new HashMap<String, String>();

                ArrayList<StoreCategoryEntity> storeItems = new ArrayList<>();
                // queryData starts empty, so the level 0 request sends "{}"; the same object and
                // header map are reused for the drill-down.
                JSONObject queryData = new JSONObject();
                headers.put("type", itemType);
                headers.put("queryData", queryData.toString());
                headers.put("level", "0");
                if (country != null) {
                    headers.put("country", country);
                }
                try {
                    response = ApiClient.doGet("bs/organizations/" + ApplicationLevel.getInstance().getOrgId() + "/categories/level/v2", headers);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        // parse response
                        JSONArray data = new JSONArray(response.getResponse());
                        // Example: if level 0 returns one entry whose filter1 value is Science,
                        // the second request sends level 1 with queryData holding filter1 =
                        // Science, and each usable filter2 value becomes a level 2 tag with
                        // breadcrumb [Science].
                        if (data.length() == 1) {
                            ArrayList<String> breadCrum = new ArrayList<>();
                            breadCrum.add(data.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));
                            queryData.put("galridex:resource.galridex:filter1", data.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));
                            headers.put("queryData", queryData.toString());
                            headers.put("level", "1");
                            // This call has no try of its own, so an IOException here goes to the
                            // outer catch and the empty list is returned.
                            response = ApiClient.doGet("bs/organizations/" + ApplicationLevel.getInstance().getOrgId() + "/categories/level/v2", headers);
                            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                data = new JSONArray(response.getResponse());
                                // If the drill-down yields nothing, control falls to the level 1
                                // loop: after a non-200 response data still holds the single level
                                // 0 entry, which shows as one tag; after an empty 200 response
                                // data is the new empty array and no tags result.
                                if (data.length() >= 1) {
                                    for (int i = 0; i < data.length(); i++) {
                                        String title = data.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter2");
                                        // Titles that are empty or read as "{}" or "null" are
                                        // skipped and produce no tag.
                                        if (!title.isEmpty() && !title.equals("{}") && !title.equals("null")) {
                                            StoreCategoryEntity categoryEntity = new StoreCategoryEntity();
                                            categoryEntity.setTitle(title);
                                            // All level 2 tags share the same breadcrumb list and
                                            // query data string.
                                            categoryEntity.setBreadCrum(breadCrum);
                                            categoryEntity.setQueryData(queryData.toString());
                                            categoryEntity.setLevel(2);
                                            categoryEntity.setCount(data.getJSONObject(i).getInt("count"));
                                            storeItems.add(categoryEntity);
                                        }
                                    }
                                    // Returning here keeps the level 1 loop below from running
                                    // over the level 1 response, whose entries are keyed by
                                    // filter2.
                                    return storeItems;
                                }
                            }
                        }

                        for (int i = 0; i < data.length(); i++) {
                            String title = data.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter1");
                            if (!title.isEmpty() && !title.equals("{}") && !title.equals("null")) {
                                StoreCategoryEntity categoryEntity = new StoreCategoryEntity();
                                categoryEntity.setTitle(title);
                                categoryEntity.setBreadCrum(new ArrayList<>());
                                // Level 1 tags need no query data or breadcrumb; the title alone
                                // names the category.
                                categoryEntity.setQueryData("");
                                categoryEntity.setLevel(1);
                                categoryEntity.setCount(data.getJSONObject(i).getInt("count"));
                                storeItems.add(categoryEntity);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error keeps the tags built before it and returns them.
                        e.printStackTrace();
                    }
                }

                return storeItems;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(ArrayList courses) {
                deliverCategories(courses);
            }

            protected void deliverCategories(ArrayList courses) {
                if (callback != null) {
                    callback.onItemsLoaded(courses);
                }
            }
        }
    }

    /**
     * Shows one row's items horizontally and pages them in twelve at a time. Its state lives in
     * the bound StoreHomeEntity, so a new adapter for the same row resumes where the old one
     * stopped.
     */
    private class CourseItemAdapter extends RecyclerView.Adapter<CourseItemAdapter.CourseViewHolder> implements ItemLoadCallback {
        private ArrayList items;
        private StoreHomeEntity homeEntity;
        private ProgressBar loadingView;
        private ItemLoadTask loadTask;
        /**
         * US locale so a discount such as 12.5 parses with a dot as the decimal mark whatever the
         * device locale.
         */
        private final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

        private void loadMore() {
            // A new page is asked for only when no load runs and every page so far came back full.
            // Example from a skip of -12: 0 >= 0 passes and the request uses skip 0; after 12
            // items 12 >= 12 passes and skip 12 is requested; if that page brings 5 items, 17 >=
            // 24 fails and paging stops.
            if (!homeEntity.isLoading() && items.size() >= (homeEntity.getSkip() + 12)) {
                homeEntity.setIsLoading(true);

                // Only one page load per row runs at a time; an older task is cancelled before the
                // new one starts.
                if (this.loadTask != null) {
                    this.loadTask.cancel(true);
                }

                this.loadTask = new ItemLoadTask();
                this.loadTask.setCallback(this);
                this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        }

        private boolean isLastItem(int position) {
            return items.size() - 1 == position;
        }

        private void onItemClick(BookEntity item, View view) {
            // Product variant items open the details screen with a flag instead of going to a
            // purchase flow.
            if (item.isProductVariant()) {
                Intent intent = AppUtility.getCourseDetailsIntent(activity);
                intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
                intent.putExtra("SHOW_PRODUCT_VARIANT_MESSAGE", true);
                activity.startActivity(intent);
                return;
            }
            if (!item.isSingleClickCheckout()) {
                // Only the first validity variant of the first product variant decides: a
                // RECURRING plan goes to billing, anything else to the cart.
                if( item.isHasPricingPlanV2() && ((ValidityVariantOld) ((ProductVariantOld) item.getProductVariants().get( 0 )).getValidityVariants().get( 0 )).getPricingPlanType().equals( "RECURRING" )){
                    BookPurchaseHelper.proceedToBilling( activity, item );
                }else {
                    BookPurchaseHelper.addToCart(item, activity, true);
                }
            } else {
                // Only the exact string "0" in price or MRP counts as free, and free items go to
                // the cart instead of checkout.
                if (item.getPrice().equals("0") || item.getMrp().equals("0")) {
                    BookPurchaseHelper.addToCart(item, activity, true);
                } else {
                    CheckoutFlowHelper.startCheckout(item, activity, true);
                }
            }
        }

        /**
         * The entity's item list becomes the data. An empty row starts the first page, while a row
         * that already has items just redraws them without a request.
         */
        public void bind(StoreHomeEntity homeEntity, ProgressBar loadingView) {
            this.loadingView = loadingView;
            this.items = homeEntity.getItemList();
            this.homeEntity = homeEntity;

            if (items.size() == 0) {
                loadMore();
            } else {
                notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemsLoaded(final ArrayList items) {
            if (items != null && items.size() > 0) {
                // Checked before adding, so it is true only for the page that turns an empty row
                // into a filled one.
                boolean firstPage = this.homeEntity.getItemList().size() == 0;
                this.homeEntity.addItemList(items);
                notifyDataSetChanged();
                // The row may have been rebound to a newer adapter while the first page loaded,
                // so the row itself is refreshed to show the items.
                int index = storeItems.indexOf(this.homeEntity);
                if (firstPage && index >= 0 && storeList.getAdapter() != null) {
                    // The +1 skips the header row at outer position 0.
                    storeList.getAdapter().notifyItemChanged(index + 1);
                }
            }
            // The row spinner is hidden whether or not any items arrived.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final CourseViewHolder holder, int position) {
            // Reaching the last card asks for the next page. The card's small spinner shows only
            // if loadMore actually started a load, and is hidden on other cards or while a load is
            // already running.
            if (isLastItem(position) && !homeEntity.isLoading()) {
                loadMore();
                if (homeEntity.isLoading()) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }
            } else {
                holder.loadingBar.setVisibility(View.GONE);
            }

            final BookEntity item = (BookEntity) items.get(position);
            holder.titleView.setText(item.getTitle());

            // Discount stays 0 when parsing fails, which picks the no-discount layout below.
            double discount = 0.00;
            try {
                discount = numberFormat.parse(item.getDiscount()).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With a tax-exclusive price the button shows that price and no percentage appears.
            // Otherwise the full price is shown, with a rounded percentage when discounted, so a
            // discount of 12.5 shows as 13.
            if (item.getPriceWithoutTax() != null) {
                if (item.getPrice().equals("0") || item.getMrp().equals("0")) {
                    holder.mrpView.setText("");
                    // Clearing the strike-through flag matters because a recycled holder may still
                    // carry it from a discounted item.
                    holder.mrpView.setPaintFlags((holder.mrpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.discountView.setText("");
                    holder.buyButton.setText(appLevel.getLabel(StringRes.add, "add"));
                } else {
                    if (discount > 0.00) {
                        holder.mrpView.setText(currencySymbol + item.getMrp());
                        holder.mrpView.setPaintFlags(holder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.discountView.setText("");
                        holder.buyButton.setText(appLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getPriceWithoutTax()));
                    } else {
                        holder.mrpView.setText("");
                        holder.discountView.setText("");
                        holder.buyButton.setText(appLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getPriceWithoutTax()));
                    }
                }
            } else {
                if (item.getPrice().equals("0") || item.getMrp().equals("0")) {
                    holder.mrpView.setText("");
                    holder.mrpView.setPaintFlags((holder.mrpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.discountView.setText("");
                    holder.buyButton.setText(appLevel.getLabel(StringRes.add, "add"));
                } else {
                    if (discount > 0.00) {
                        holder.mrpView.setText(currencySymbol + item.getMrp());
                        holder.mrpView.setPaintFlags(holder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.discountView.setText(appLevel.getFormattedLabel(StringRes.percentage_off, "percentage_off", Math.round(discount)));
                        holder.buyButton.setText(appLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getPrice()));
                    } else {
                        holder.mrpView.setText(currencySymbol + item.getMrp());
                        holder.mrpView.setPaintFlags((holder.mrpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG));
                        holder.discountView.setText("");
                        holder.buyButton.setText(appLevel.getFormattedLabel(StringRes.buy_button_lable, "buy_button_lable", currencySymbol, item.getPrice()));
                    }
                }
            }

            // The user and discussion counts show only when at least one user is recorded.
            if (item.getUserCount() > 0) {
                holder.userCountView.setText(String.valueOf(item.getUserCount()));
                holder.discussionCountView.setText(String.valueOf(item.getDiscussionCount()));
                holder.userCountContainer.setVisibility(View.VISIBLE);
            } else {
                holder.userCountContainer.setVisibility(View.GONE);
            }

            // Ratings show only when the session flag and the item both allow reviews; with no
            // ratings yet the bar is reset to 0 so a recycled holder shows no old value.
            if (showRatings && item.isAllowReview()) {
                if (item.getTotalRatings() > 0) {
                    holder.ratingLabel.setText(appLevel.getFormattedLabel(StringRes.rating_lable, "rating_lable", item.getRating(), item.getTotalRatings()));
                    holder.ratingBar.setRating(Float.parseFloat(item.getRating()));
                } else {
                    holder.ratingLabel.setText("");
                    holder.ratingBar.setRating(0);
                }
                holder.ratingsContainer.setVisibility(View.VISIBLE);
            } else {
                holder.ratingsContainer.setVisibility(View.GONE);
            }

            // A failed thumbnail load falls back to the default cover drawable.
            glideRequests.load(item.getThumbnailUrl()).error(DrawableRes.bg_course_cover).transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbnailView);

            // Package cards show a course count with the package icon instead of the publisher,
            // and the ribbon unless the item hides it.
            if (item.getCourseType().equalsIgnoreCase("package")) {
                if (item.isHidePackageRibbon()) {
                    holder.packageLabel.setVisibility(View.GONE);
                } else {
                    holder.packageLabel.setVisibility(View.VISIBLE);
                }
                holder.publisherView.setText(appLevel.getFormattedLabel(StringRes.course_count, "course_count", item.getCoursesCountPackage()));
                holder.publisherView.setCompoundDrawablesWithIntrinsicBounds(packageIcon, null, null, null);
                // Padding is in pixels and is set back to 0 in the other branch for recycled
                // holders.
                holder.publisherView.setCompoundDrawablePadding(5);
            } else {
                holder.packageLabel.setVisibility(View.GONE);
                holder.publisherView.setText(item.getPublisher());
                holder.publisherView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.publisherView.setCompoundDrawablePadding(0);
            }

            // The tag is read by onCardClick, so it is reset on every bind to match the holder's
            // current position.
            holder.itemView.setTag(position);
            holder.buyButton.setOnClickListener(v -> onItemClick(item, v));
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            Context context = parent.getContext();
            // The string resource is read for each new holder; both layouts must contain every id
            // that CourseViewHolder looks up.
            if (getString(StringRes.show_ebooks_card_in_course_platform).equalsIgnoreCase("true")) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.store_course_ebook_grid_view_item, parent, false);
                return new CourseViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(LayoutRes.store_course_grid_view_item, parent, false);
                return new CourseViewHolder(view);
            }
        }

        private class CourseViewHolder extends RecyclerView.ViewHolder {
            private final TextView mrpView;
            private final TextView discountView;
            private final TextView titleView;
            private final TextView publisherView;
            private final TextView buyButton;
            private final TextView packageLabel;
            private final TextView userCountView;
            private final TextView discussionCountView;
            private final TextView ratingLabel;
            private final ImageView thumbnailView;
            private final ProgressBar loadingBar;
            private final LinearLayout userCountContainer;
            private final LinearLayout ratingsContainer;
            private final RatingBar ratingBar;

            private CourseViewHolder(View itemView) {
                super(itemView);
                this.mrpView = (TextView) itemView.findViewById(IdRes.item_mrp);
                this.discountView = (TextView) itemView.findViewById(IdRes.item_discount);
                this.titleView = (TextView) itemView.findViewById(IdRes.course_item_title);
                this.publisherView = (TextView) itemView.findViewById(IdRes.course_item_publisher);
                this.thumbnailView = (ImageView) itemView.findViewById(IdRes.course_item_thumnail);
                this.buyButton = (TextView) itemView.findViewById(IdRes.buy_button);
                this.loadingBar = (ProgressBar) itemView.findViewById(IdRes.small_progress_bar);
                this.packageLabel = (TextView) itemView.findViewById(IdRes.package_label);
                this.userCountView = (TextView) itemView.findViewById(IdRes.user_count);
                this.discussionCountView = (TextView) itemView.findViewById(IdRes.discussion_count);
                this.userCountContainer = (LinearLayout) itemView.findViewById(IdRes.user_count_container);
                this.ratingsContainer = (LinearLayout) itemView.findViewById(IdRes.ratings_container);
                this.ratingBar = (RatingBar) itemView.findViewById(IdRes.avg_rating_bar);
                this.ratingLabel = (TextView) itemView.findViewById(IdRes.rating_label);
                // Tapping the card opens details, while the buy button set in onBindViewHolder
                // starts a purchase.
                itemView.setOnClickListener(this::onCardClick);
            }

            void onCardClick(View view) {
                // The bounds check skips taps whose stored position no longer fits the current
                // list.
                int position = (int) view.getTag();
                if (position >= 0 && position < items.size()) {
                    BookEntity item = (BookEntity) items.get(position);
                    Intent intent = AppUtility.getCourseDetailsIntent(activity);
                    intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());

                    activity.startActivity(intent);
                }
            }
        }

        /**
         * Loads one page of a row's items; it uses and updates the enclosing adapter's homeEntity.
         */
        private class ItemLoadTask extends AsyncTask<String, Long, ArrayList> {
            ItemLoadCallback callback;

            void setCallback(ItemLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Skip is advanced on the main thread before the request, so the request asks for
                // the next page; deliverCourses rolls it back if the page fails or is empty.
                homeEntity.setIsLoading(true);
                homeEntity.setSkip(homeEntity.getSkip() + 12);
            }

            @Override
            protected ArrayList doInBackground(String... strings) {
                return loadCourses(strings);
            }

            protected ArrayList loadCourses(String... strings) {
                ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("type", itemType);
                headers.put("limit", "12");
                // Sends the skip value already advanced in onPreExecute.
                headers.put("skip", homeEntity.getSkip() + "");
                headers.put("isVerticalFilters", "false");
                headers.put("queryData", homeEntity.getQueryData());
                headers.put("categoryLevel", homeEntity.getLevel() + "");
                headers.put("apiVersion", "6");

                if (country != null) {
                    headers.put("country", country);
                }

                try {
                    response = ApiClient.doGet("bs/organizations/" + ApplicationLevel.getInstance().getOrgId() + "/subFilters/v3", headers);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    // Only a network exception returns null, which later shows an error toast.
                    return null;
                }

                ArrayList<BookEntity> courses = new ArrayList<>();
                // A non-200 response gives an empty list, and a JSON error keeps the items parsed
                // before it.
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject responseObj = new JSONObject(response.getResponse());
                        JSONObject subhome = responseObj.getJSONObject("sub-home");
                        JSONArray courses_json = subhome.getJSONArray("data");

                        for (byte i = 0; i < courses_json.length(); i++) {
                            JSONObject course_json = courses_json.getJSONObject(i);
                            BookEntity course = AppUtility.parseBookEntity(session, course_json, country, session.getGstRate());
                            courses.add(course);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return courses;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(ArrayList courses) {
                deliverCourses(courses);
            }

            protected void deliverCourses(ArrayList courses) {
                // The first page to arrive in any row reveals the whole list and hides the
                // fragment's progress bar.
                storeList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                if (courses == null) {
                    Toast.makeText(activity, appLevel.getLabel(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
                // A failed or empty page gives its skip back, so the page can be asked for again.
                if (courses == null || courses.size() == 0) {
                    homeEntity.setSkip(homeEntity.getSkip() - 12);
                }
                // Cleared before the callback so that binds caused by its notifications can
                // request the next page.
                if (homeEntity.isLoading()) {
                    homeEntity.setIsLoading(false);
                }
                if (callback != null) {
                    callback.onItemsLoaded(courses);
                }
            }
        }
    }

    /**
     * Drives the outer vertical list: position 0 is the tag header and each later position is one
     * StoreHomeEntity row.
     */
    private class StoreHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean isHeader(int position) {
            return position == 0;
        }

        private void openCategory(int position, View view) {
            Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);

            intent.putExtra("ITEM_TYPE", ((StoreHomeEntity) storeItems.get(position)).getType());
            intent.putExtra("ITEM_LEVEL", ((StoreHomeEntity) storeItems.get(position)).getLevel());
            intent.putExtra("ITEM_TITLE", ((StoreHomeEntity) storeItems.get(position)).getTitle());
            intent.putExtra("QUERY_DATA", ((StoreHomeEntity) storeItems.get(position)).getQueryData());
            intent.putExtra("FROM_VIEW_ALL", true);
            intent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<String>());
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // One extra position for the header row.
            return storeItems.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryHolder) {
                // Subtracting the header gives the index into storeItems.
                final int itemPosition = position - 1;

                CategoryHolder categoryHolder = (CategoryHolder) holder;
                categoryHolder.titleView.setText(((StoreHomeEntity) storeItems.get(itemPosition)).getTitle());

                // A new CourseItemAdapter is made on every bind; the entity keeps items and paging
                // state, so rebinding redraws without refetching.
                CourseItemAdapter adapter = new CourseItemAdapter();
                categoryHolder.itemList.setAdapter(adapter);
                adapter.bind(((StoreHomeEntity) storeItems.get(itemPosition)), categoryHolder.progressBar);

                categoryHolder.viewMoreButton.setOnClickListener(v -> openCategory(itemPosition, v));
            } else if (holder instanceof TagsHolder) {
                TagsHolder tagsHolder = (TagsHolder) holder;
                // Starts the tag load only the first time this header holder's adapter is empty.
                tagsHolder.categoryList.loadIfEmpty();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            Context context = parent.getContext();
            if (type == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_header, parent, false);
                return new TagsHolder(view);
            } else if (type == 1) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.store_home_gridview_item, parent, false);
                return new CategoryHolder(view);
            }

            // getItemViewType only yields 0 and 1, so this return is not reached.
            return null;
        }

        private class CategoryHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final View viewMoreButton;
            private final RecyclerView itemList;
            private final ProgressBar progressBar;

            private CategoryHolder(View itemView) {
                super(itemView);
                final Context context = itemView.getContext();

                titleView = (TextView) itemView.findViewById(IdRes.store_category_title);
                viewMoreButton = itemView.findViewById(IdRes.store_category_view_more_btn);
                progressBar = (ProgressBar) itemView.findViewById(IdRes.secondary_progress_bar);
                itemList = (RecyclerView) itemView.findViewById(IdRes.item_horizontal_list);
                // Nested scrolling is turned off so the horizontal list does not take part in
                // nested scrolling with the outer vertical list.
                itemList.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                itemList.setNestedScrollingEnabled(false);
            }
        }

        private class TagsHolder extends RecyclerView.ViewHolder {
            private final CategoryAdapter categoryList;

            private TagsHolder(View itemView) {
                super(itemView);
                final Context context = itemView.getContext();

                RecyclerView categoryList = (RecyclerView) itemView.findViewById(IdRes.tags_horizontal_list);
                categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                categoryList.setNestedScrollingEnabled(false);

                // The tag adapter is created with the holder, so its loaded tags survive rebinding
                // as long as the holder is reused.
                this.categoryList = new CategoryAdapter();
                categoryList.setAdapter(this.categoryList);
            }
        }
    }

    /**
     * Lets CategoryLoadTask hand its result to CategoryAdapter on the main thread.
     */
    private interface CategoryLoadCallback {
        void onItemsLoaded(final ArrayList categories);
    }

    /**
     * Lets ItemLoadTask hand a page, or null on a network failure, to CourseItemAdapter.
     */
    private interface ItemLoadCallback {
        void onItemsLoaded(final ArrayList items);
    }
}
