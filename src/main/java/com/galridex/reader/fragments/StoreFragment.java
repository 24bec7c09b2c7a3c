/*
 * Shows a store home screen: a vertical list whose first row is a horizontal strip of category
 * tags and whose other rows are store sections, each with its own horizontally paging list of
 * items. The sections come from the organisation config held by SessionUtility. The tags and item
 * pages are fetched from the server by AsyncTasks on the thread pool and handed back on the main
 * thread through small listener interfaces. Each section's StoreHomeEntity owns its item list,
 * skip offset and loading flag, so loaded pages stay with the section when a row is recycled for
 * another one. Tapping a tag, a section's view-more button or an item thumbnail opens the matching
 * store activity.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.StoreEndLevelItemListActivity;
import com.galridex.reader.activity.StoreVideoDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import listeners.OverflowMenuListener;

/**
 * Relies on lifecycle order: onAttach sets activity and appLevel, onCreateView finds the list and
 * progress bar, then onActivityCreated uses both to build the adapter. The inner adapters and
 * tasks read these fields later.
 */
public class StoreFragment extends Fragment {

    ApplicationLevel appLevel;
    private Activity activity;
    /**
     * Section entities parsed from the organisation config. The list is filled only while empty,
     * so a fragment instance that builds its view again reuses the same sections and the pages
     * already loaded into them.
     */
    private ArrayList categories = new ArrayList();
    private HomeAdapter homeAdapter;
    /**
     * Sent as the type parameter of every request and passed to both parsers. Item taps open the
     * video detail only while this equals videos, ignoring case.
     */
    private String itemType = "videos";
    private SessionUtility sessionUtility;
    private RequestManager glideRequests;
    private Bundle arguments;
    private int pageOffset = 0;
    /**
     * Fragment-wide progress bar, hidden and replaced by the list when any section's page arrives
     * in BookLoadTask.deliverResult.
     */
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Prefix for prices on item cards, read from resources in onActivityCreated.
     */
    private String currencySymbol = "";
    /**
     * Stays null unless isDefaultCountryCode returns true. When set, it is added as the country
     * request parameter and passed to parseStoreItem.
     */
    private String country;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(appLevel.getLocalizedString(StringRes.store, "store"));
        }

        // Glide requests are bound to the host activity's lifecycle, so image loads stop with it.
        glideRequests = Glide.with(getActivity());
        currencySymbol = getResources().getString(StringRes.currency_symbol);


        sessionUtility = SessionUtility.getInstance(getActivity());
        if (sessionUtility.isDefaultCountryCode()) {
            country = sessionUtility.getCountryCode();
        }

        arguments = getArguments();


        // Any exception while reading the config, such as a missing storeVideosCategories array,
        // is swallowed and keeps the sections parsed so far. With none, only the header row shows.
        if(categories.size()==0){
            try {
                JSONObject orgConfig = sessionUtility.getOrganisationConfig();
                JSONArray storeVideosCategories = orgConfig.getJSONArray("storeVideosCategories");
                for(byte i=0; i<storeVideosCategories.length(); i++){
                    JSONObject categoryJSON = storeVideosCategories.getJSONObject(i);
                    categories.add(AppUtils.parseStoreSection(categoryJSON, "videos"));
                }
            }
            catch (Exception e){
                //parsing error
            }
        }

        // The adapter keeps this same list object and reads sections from it at bind time.
        homeAdapter = new HomeAdapter(categories);

        // recyclerView is found in onCreateView, which runs before this callback, so it is set by
        // now.
        recyclerView.setAdapter(homeAdapter);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building intents and starting activities from the adapters, view holders and
        // overflow listener.
        this.activity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.store_fragment, container, false);

        progressBar = rootView.findViewById(IdRes.store_progress_bar);

        recyclerView = rootView.findViewById(IdRes.store_home_vertical_list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Receives a finished tag list from CategoryLoadTask. CategoryAdapter implements it.
     */
    private interface CategoriesListener {
        void onCategoriesLoaded(ArrayList categories);
    }

    /**
     * Receives one page of items from BookLoadTask. BookAdapter implements it.
     */
    private interface ItemsListener {
        void onItemsLoaded(ArrayList items);
    }

    /**
     * Lets a BookAdapter hide the progress bar of the section row that hosts it.
     */
    private interface ProgressCallback {
        void hideProgress();
    }

    /**
     * Adapter for the vertical list. Position 0 is the tag header and position n shows section n-1
     * of the list passed in, so 3 sections give 4 rows.
     */
    private class HomeAdapter extends RecyclerView.Adapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private ArrayList items;
        public HomeAdapter(ArrayList items) {
            this.items = items;
        }

        private boolean isHeaderPosition(int position) {
            return position == 0;
        }

        /**
         * position is already an index into items, because the caller removed the header offset.
         * The section's type, title, query, level, sort fields and filter label are copied into
         * extras for StoreEndLevelItemListActivity, and HOME_ITEMS_JSON is sent empty.
         */
        private void openItemList(int position, View v) {
            Intent intent = new Intent(getActivity(), StoreEndLevelItemListActivity.class);
            intent.putExtra("HOME_ITEMS_JSON", "");
            intent.putExtra("ITEMS_TYPE", ((StoreHomeEntity)items.get(position)).getType());
            intent.putExtra("ITEMS_TITLE", ((StoreHomeEntity)items.get(position)).getTitle());
            intent.putExtra("QUERY_DATA", ((StoreHomeEntity)items.get(position)).getQueryData());
            intent.putExtra("ITEM_LEVEL", ((StoreHomeEntity)items.get(position)).getLevel());
            intent.putExtra("SORT_BY", ((StoreHomeEntity)items.get(position)).getSortBy());
            intent.putExtra("SORT_DIR", ((StoreHomeEntity)items.get(position)).getSortDir());
            intent.putExtra("FILTER_LABEL", ((StoreHomeEntity)items.get(position)).getFilterLabel());

            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return TYPE_HEADER;
            }

            return TYPE_ITEM;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Header and section rows are told apart by holder type, not by position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof CategoryViewHolder){
                // position 0 is the header, so sections start at 1
                position = position - 1;
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
                categoryViewHolder.titleText.setText(((StoreHomeEntity)items.get(position)).getTitle());
                // Hands the whole entity to the row's item adapter, which then shares its item
                // list and may start loading a page. A recycled row therefore switches to the new
                // section's items.
                categoryViewHolder.itemsAdapter.setHomeEntity((StoreHomeEntity)items.get(position));

                categoryViewHolder.viewMoreButton.setText(appLevel.getLocalizedString(StringRes.course_view_more, "course_view_more"));

                // Copied into a final local because position is reassigned above, so the lambda
                // cannot capture it.
                final int finalPosition = position;
                categoryViewHolder.viewMoreButton.setOnClickListener((v) -> {

                    openItemList(finalPosition, v);
                });
            }
            else if((holder instanceof HeaderViewHolder)){
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Requests tags only while this header's adapter holds none, so rebinding the
                // header after the tags arrive does not fetch them again.
                headerViewHolder.tagsAdapter.ensureLoaded();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            Context context = parent.getContext();

            // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so one of these branches
            // always creates the holder.
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_header, parent, false);

                viewHolder = new HeaderViewHolder(view);
            } else if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.store_home_gridview_item, parent, false);

                viewHolder = new CategoryViewHolder(view);

            }
            return viewHolder;
        }


        /**
         * Holds the horizontal tag strip. Each header holder gets its own CategoryAdapter, so a
         * newly created header holder starts empty and loads its tags itself.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView tagsList;
            private CategoryAdapter tagsAdapter;

            public HeaderViewHolder(View headerView) {
                super(headerView);
                Context context = headerView.getContext();

                tagsList = headerView.findViewById(IdRes.tags_horizontal_list);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                tagsList.setLayoutManager(layoutManager);

                tagsAdapter = new CategoryAdapter();
                tagsList.setAdapter(tagsAdapter);
            }
        }

        /**
         * Each section row owns one BookAdapter that reports back through this holder's
         * hideProgress. The adapter is reused for another section when the row is recycled.
         */
        private class CategoryViewHolder extends RecyclerView.ViewHolder implements ProgressCallback {
            private TextView titleText;
            private Button viewMoreButton;
            private RecyclerView itemsList;
            private BookAdapter itemsAdapter;
            private ProgressBar progressBar;

            public CategoryViewHolder(View coursesLayout) {
                super(coursesLayout);

                Context context = coursesLayout.getContext();
                titleText = coursesLayout.findViewById(IdRes.store_category_title);
                viewMoreButton = coursesLayout.findViewById(IdRes.store_category_view_more_btn);
                progressBar = coursesLayout.findViewById(IdRes.secondary_progress_bar);
                itemsList = coursesLayout.findViewById(IdRes.item_horizontal_list);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                itemsList.setLayoutManager(layoutManager);
                itemsList.setNestedScrollingEnabled(false);
                itemsAdapter = new BookAdapter();
                itemsAdapter.setProgressCallback(this);
                itemsList.setAdapter(itemsAdapter);
            }

            @Override
            public void hideProgress() {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages one section's items in a horizontal list. Binding the last item asks for the next page
     * of 12, and the page is appended to the list shared with the section's StoreHomeEntity.
     */
    private class BookAdapter extends RecyclerView.Adapter implements ItemsListener {

        /**
         * Replaced by the section's own list in setHomeEntity, so appended pages land in the
         * entity and survive rebinds.
         */
        private ArrayList items = new ArrayList();
        /**
         * The adapter's latest page request. Starting a new one cancels the previous one, so at
         * most one is live per adapter.
         */
        private BookLoadTask loadTask;
        StoreHomeEntity homeEntity;
        ProgressCallback progressCallback;

        /**
         * Loads only when this section is not already loading and the list holds at least skip +
         * 12 items. For example, skip 12 with 24 items starts a load: onPreExecute raises skip to
         * 24 and the request asks for 12 items from offset 24. Skip 24 with 30 items means the
         * last page came back short, so paging stops. An empty list loads only if skip is at or
         * below -12.
         */
        private void loadNextPage() {
            if (!homeEntity.isLoading()) {
                if (items.size() >= homeEntity.getSkip() + 12) {
                    // Set before the task starts, so repeated binds of the last item do not queue
                    // a second request.
                    homeEntity.setIsLoading(true);

                    // Cancelling an unfinished earlier task makes it run onCancelled instead of
                    // onPostExecute. That rolls back its own section's skip and loading flag.
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }

                    loadTask = new BookLoadTask();
                    loadTask.setListener(this);
                    // The empty string argument is not read by loadItems.
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            }
        }

        private boolean isLastPosition(int position) {
            return items.size() - 1 == position;
        }

        /**
         * Called on every bind of the section row. Because the adapter now shows the entity's own
         * list, items loaded earlier appear at once.
         */
        public void setHomeEntity(StoreHomeEntity entity) {
            items = entity.getItemList();
            homeEntity = entity;
            // A section without items is drawn empty and starts loading its first page; one with
            // items just redraws.
            if (items.size() == 0) {
                notifyDataSetChanged();
                loadNextPage();
            } else {
                notifyDataSetChanged();
            }
        }

        void setProgressCallback(ProgressCallback progressCallback) {
            this.progressCallback = progressCallback;
        }

        @Override
        public void onItemsLoaded(ArrayList items) {
            appendItems(items);
        }

        /**
         * A null page still refreshes the view. items is the section's list, so the page is stored
         * with the section.
         */
        public void appendItems(ArrayList items) {
            if (items != null) {
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The last item triggers paging, and if a request actually starts, that item shows its
         * small progress bar. Any other bind, or a last-item bind while a load runs, hides both
         * the row's and the item's progress bars.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BookAdapter.BookViewHolder viewHolder = (BookAdapter.BookViewHolder) holder;
            if(isLastPosition(position) && !homeEntity.isLoading()) {
                loadNextPage();
                if (homeEntity.isLoading()) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                }
            }else{
                progressCallback.hideProgress();
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            viewHolder.titleText.setText(((BookEntity) items.get(position)).getTitle());
            // The item counts as free when either price or MRP is exactly the text 0. The MRP is
            // then cleared and unstruck, and the price slot shows the localised free label. Only
            // the exact string matches, so 0.00 falls through to the priced branches.
            if (((BookEntity) items.get(position)).getPrice().equals("0") || ((BookEntity) items.get(position)).getMrp().equals("0")) {
                viewHolder.mrpText.setText("");
                // The strike flag is cleared explicitly because a recycled holder may still carry
                // it from an earlier item.
                viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.priceText.setText(appLevel.getLocalizedString(StringRes.free, "free"));
            } else {

                // getDiscount must be numeric text, or parseDouble throws. For example, MRP 500,
                // price 450 and discount 10 show the MRP struck through beside the price. Discount
                // 0 shows only the plain MRP and leaves the price blank.
                if (Double.parseDouble(((BookEntity) items.get(position)).getDiscount()) > 0) {
                    viewHolder.mrpText.setText(currencySymbol + ((BookEntity) items.get(position)).getMrp());
                    viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.priceText.setText(currencySymbol + ((BookEntity) items.get(position)).getPrice());
                } else {
                    viewHolder.mrpText.setText(currencySymbol + ((BookEntity) items.get(position)).getMrp());
                    viewHolder.mrpText.setPaintFlags(viewHolder.mrpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.priceText.setText("");
                }
            }

            // Glide replaces any earlier load into this recycled ImageView with the new one.
            glideRequests
                    .load(((BookEntity) items.get(position)).getThumbnailUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(viewHolder.thumbnail);

            viewHolder.thumbnailTitle.setText(((BookEntity) items.get(position)).getTitle());
            // A non-empty question count takes the publisher's place in the same text view.
            if (((BookEntity) items.get(position)).getTotalQuestionCount() != null && ((BookEntity) items.get(position)).getTotalQuestionCount().length() > 0) {
                viewHolder.publisherText.setText(appLevel.getFormattedString(StringRes.questionscount, "questionscount", ((BookEntity) items.get(position)).getTotalQuestionCount()));
            } else {
                viewHolder.publisherText.setText(((BookEntity) items.get(position)).getPublisher());
            }


            // The thumbnail's click handler reads this tag back as the adapter index. The overflow
            // menu view carries the item object itself.
            viewHolder.thumbnail.setTag(position);
            viewHolder.overflowMenu.setTag(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_end_level_video_grid_view_item, parent, false);
            return new BookAdapter.BookViewHolder(view);
        }

        private class BookViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private TextView publisherText;
            private TextView thumbnailTitle;
            private TextView titleText;
            private TextView mrpText;
            private TextView priceText;
            private ImageView overflowMenu;
            private ProgressBar progressBar;

            public BookViewHolder(View itemView) {
                super(itemView);

                mrpText = itemView.findViewById(IdRes.mrp_store_item);
                priceText = itemView.findViewById(IdRes.price_store_item);
                thumbnailTitle = itemView.findViewById(IdRes.thumbnail_title);
                titleText = itemView.findViewById(IdRes.store_item_title);
                publisherText = itemView.findViewById(IdRes.thumbnail_publisher);
                thumbnail = itemView.findViewById(IdRes.img_store_item);
                overflowMenu = itemView.findViewById(IdRes.store_item_overflow_menu);
                progressBar = itemView.findViewById(IdRes.small_progress_bar);

                overflowMenu.setOnClickListener(new OverflowMenuListener(activity));
                // Set once per holder, so the clicked item is found at click time through the
                // position tag set on each bind.
                thumbnail.setOnClickListener((v) -> {
                    openVideoDetail(v);
                });
            }

            /**
             * items is the enclosing BookAdapter's current list, so the tag indexes the section
             * the row shows when clicked.
             */
            private void openVideoDetail(View v) {
                int position = (Integer)v.getTag();


                if (itemType.equalsIgnoreCase("videos")) {
                    BookEntity video = (BookEntity) items.get(position);

                    Intent intent = new Intent(activity, StoreVideoDetailActivity.class);
                    intent.putExtra("VIDEO_WEB_URL", video.getWebUrlId());
                    activity.startActivity(intent);
                }

            }
        }

        /**
         * Fetches one page for the section captured at creation. onPreExecute advances skip by 12
         * and doInBackground requests that page. Then either onPostExecute delivers it or, after a
         * cancel, onCancelled undoes the advance.
         */
        private class BookLoadTask extends AsyncTask {
            ItemsListener listener;
            // The section this page is for, kept when the row is rebound to another section.
            StoreHomeEntity homeEntity = BookAdapter.this.homeEntity;

            void setListener(ItemsListener listener) {
                this.listener = listener;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadItems((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                deliverResult((ArrayList) result);
            }

            @Override
            protected void onCancelled() {
                // The page never arrives: its section may ask for it again.
                homeEntity.setSkip(homeEntity.getSkip() - 12);
                homeEntity.setIsLoading(false);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before loadItems, so the request carries the advanced
                // value. For example, skip 0 becomes 12 and the query asks for items from offset
                // 12.
                homeEntity.setSkip(homeEntity.getSkip() + 12);
            }

            /**
             * Runs off the main thread. A network exception keeps the default response, and a JSON
             * error stops parsing part way. In both cases a list is returned, possibly empty or
             * partial.
             */
            protected ArrayList loadItems(String... params) {
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);

                Map requestParams = new HashMap();
                requestParams.put("type", itemType);
                requestParams.put("limit", "12");
                requestParams.put("skip", "" + homeEntity.getSkip());
                requestParams.put("isVerticalFilters", "false");
                requestParams.put("queryData", homeEntity.getQueryData());
                requestParams.put("categoryLevel", "" + homeEntity.getLevel());
                requestParams.put("sortBy", homeEntity.getSortBy());
                requestParams.put("sortDir", homeEntity.getSortDir());

                if(country!=null){
                    requestParams.put("country", country);
                }

                try {
                    response = ApiClient.doGet(
                            "/bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() +
                                    "/subFilters",
                            requestParams);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                ArrayList itemArray = new ArrayList();

                // Only a 200 status is parsed. The page is the data array inside the sub-home
                // object.
                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject responseJSON = new JSONObject(response.getBody());
                        JSONArray dataJSONArray = responseJSON.getJSONObject("sub-home").getJSONArray("data");

                        for (byte i = 0; i < dataJSONArray.length(); i++) {
                            JSONObject itemJson = dataJSONArray.getJSONObject(i);
                            itemArray.add(AppUtils.parseStoreItem(itemJson, itemType, country));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return itemArray;
            }

            /**
             * Runs on the main thread after loadItems. It clears the section's loading flag, then
             * routes the page. If the row still shows this section, the page goes through the
             * listener, which appends it and notifies. Otherwise it goes straight into the
             * captured section's list, which that section shows on its next setHomeEntity.
             */
            protected void deliverResult(ArrayList categories) {
                // The first page to arrive from any section reveals the list and hides the
                // fragment-wide progress bar.
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                if (categories == null) {
                    Toast.makeText(activity, appLevel.getString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }

                if (homeEntity.isLoading()) {
                    homeEntity.setIsLoading(false);
                }

                if (homeEntity != BookAdapter.this.homeEntity) {
                    // the row now shows another section: the page goes to its own section's list
                    homeEntity.getItemList().addAll(categories);
                } else if (listener != null) {
                    // appendItems adds to the same list the entity holds, so the page is stored
                    // once.
                    listener.onItemsLoaded(categories);
                }
            }
        }
    }

    /**
     * Tag strip adapter. It fills itself through ensureLoaded from the category-level endpoint and
     * opens StoreCategoryActivity for a tapped tag.
     */
    private class CategoryAdapter extends RecyclerView.Adapter implements CategoriesListener {

        /**
         * Separate from the fragment's section list of the same name. It holds StoreCategoryEntity
         * tags.
         */
        private ArrayList categories = new ArrayList();
        private CategoryLoadTask loadTask;

        /**
         * An earlier unfinished request is cancelled. CategoryLoadTask has no onCancelled, so that
         * request's result is simply dropped.
         */
        private void loadCategories() {
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new CategoryLoadTask();
            loadTask.setListener(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        /**
         * Copies the tag's level, title, query and breadcrumb into the intent, along with the
         * shared item type. Level-1 tags carry an empty query and breadcrumb.
         */
        private void openCategory(StoreCategoryEntity entity, View v) {

            Intent categoryIntent = new Intent(getActivity(), StoreCategoryActivity.class);
            categoryIntent.putExtra("ITEM_TYPE", itemType);
            categoryIntent.putExtra("ITEM_LEVEL", entity.getLevel());
            categoryIntent.putExtra("ITEM_TITLE", entity.getTitle());
            categoryIntent.putExtra("QUERY_DATA", entity.getQueryData());
            categoryIntent.putStringArrayListExtra("BREAD_CRUM", entity.getBreadCrum());

            getActivity().startActivity(categoryIntent);
        }

        /**
         * Requests tags only while the list is empty. A second call before the tags arrive
         * restarts the request through loadCategories.
         */
        public void ensureLoaded() {
            if (categories.size() == 0) {
                loadCategories();
            }
        }

        @Override
        public void onCategoriesLoaded(ArrayList categories) {
            appendCategories(categories);
        }

        /**
         * Appends rather than replaces, so each delivered result adds to any tags already shown.
         */
        public void appendCategories(ArrayList categories) {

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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryAdapter.TagViewHolder viewHolder = (CategoryAdapter.TagViewHolder) holder;
            StoreCategoryEntity entity = (StoreCategoryEntity) categories.get(position);
            viewHolder.titleText.setText(entity.getTitle());

            // The lambda captures this position's entity, so the listener is set again on every
            // bind.
            viewHolder.titleText.setOnClickListener((v) -> {
                openCategory(entity, v);
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_category_tags_view, parent, false);
            return new CategoryAdapter.TagViewHolder(view);
        }

        private class TagViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;

            public TagViewHolder(View itemView) {
                super(itemView);

                titleText = itemView.findViewById(IdRes.store_category_tag_text);
            }
        }

        /**
         * Fetches the level-0 categories and, when there is exactly one, expands it into its
         * level-1 children listed ahead of it.
         */
        private class CategoryLoadTask extends AsyncTask {

            CategoriesListener listener;

            private void setListener(CategoriesListener listener) {
                this.listener = listener;
            }

            /**
             * Example: level 0 returns one entry whose filter1 value is Science. The second
             * request sends queryData holding that filter1 value, with level 1. Children Physics
             * and Chemistry become level-2 tags with breadcrumb Science, followed by a level-1 tag
             * Science. With two or more level-0 entries, only the level-1 tags are listed.
             */
            protected ArrayList fetchCategories(String... params) {
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);

                Map requestParams = new HashMap();

                // Starts as an empty JSON object for the first request. The same object later gets
                // the filter1 value for the child request and is stored in each child tag.
                JSONObject query = new JSONObject();

                requestParams.put("type", itemType);
                requestParams.put("queryData", query.toString());
                requestParams.put("level", "0");

                try {
                    response = ApiClient.doGet(
                            "bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() +
                                    "/categories/level",
                            requestParams);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                ArrayList courseArray = new ArrayList();

                JSONArray _idJSONArray = new JSONArray();
                if (response.getStatusCode() == 200) {
                    try {
                        _idJSONArray = new JSONArray(response.getBody());

                        // Only a single top-level category is expanded. Its filter1 value becomes
                        // both the breadcrumb and the filter of the level-1 request.
                        if(_idJSONArray.length()==1){
                            //find sub categories of below collection
                            ArrayList<String> breadCrumb = new ArrayList<>();
                            String filter =_idJSONArray.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1");
                            breadCrumb.add(filter);
                            query.put("galridex:resource.galridex:filter1", _idJSONArray.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));
                            requestParams.put("queryData", query.toString());
                            requestParams.put("level", "1");
                            // This request runs inside the general try, so an IOException here is
                            // caught below and the task returns no tags.
                            response = ApiClient.doGet(
                                    "bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() +
                                            "/categories/level",
                                    requestParams);
                            if(response.getStatusCode() == 200) {
                                JSONArray childJSONArray = new JSONArray(response.getBody());
                                // Children are listed only when there are at least two, so a lone
                                // child adds nothing.
                                if(childJSONArray.length() > 1) {
                                    for (int i = 0; i< childJSONArray.length(); i++) {

                                        String title = childJSONArray.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter2");
                                        // Titles that are empty or read as the text {} or null are
                                        // skipped, here and in the top-level loop.
                                        if(title.isEmpty() || title.equals("{}") || title.equals("null")){
                                            continue;
                                        }
                                        StoreCategoryEntity courseEntity = new StoreCategoryEntity();
                                        courseEntity.setTitle(title);
                                        // Every child tag shares the same breadcrumb list and
                                        // query string.
                                        courseEntity.setBreadCrum(breadCrumb);
                                        courseEntity.setQueryData(query.toString());
                                        courseEntity.setLevel(2);
                                        courseEntity.setCount(childJSONArray.getJSONObject(i).getInt("count"));
                                        courseArray.add(courseEntity);
                                    }
                                }

                            }
                        }

                        // This loop runs over the level-0 list, so a single top-level category is
                        // listed once, after its children.
                        for (int i = 0; i < _idJSONArray.length(); i++) {

                            String title = _idJSONArray.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter1");
                            if(title.isEmpty() || title.equals("{}") || title.equals("null")){
                                continue;
                            }
                            StoreCategoryEntity courseEntity = new StoreCategoryEntity();
                            courseEntity.setTitle(title);
                            courseEntity.setBreadCrum(new ArrayList<>());
                            courseEntity.setQueryData("");
                            // Top-level tags use level 1 with an empty breadcrumb and an empty
                            // query.
                            courseEntity.setLevel(1);
                            courseEntity.setCount(_idJSONArray.getJSONObject(i).getInt("count"));
                            courseArray.add(courseEntity);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return courseArray;
            }

            /**
             * params holds the single empty string from loadCategories and is not read.
             */
            protected Object doInBackground(Object[] params) {
                return fetchCategories((String[]) params);
            }

            protected void onPostExecute(Object result) {
                deliverResult((ArrayList) result);
            }

            /**
             * Unlike the item task, it leaves the fragment's progress bar and list visibility
             * alone.
             */
            protected void deliverResult(ArrayList categories) {

                if (listener != null) {
                    listener.onCategoriesLoaded(categories);
                }
            }
        }
    }
}
