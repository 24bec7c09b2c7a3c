/*
 * Builds a store home screen: a vertical list whose first row is a strip of category tags and
 * whose other rows are store sections, each with its own horizontal strip of items. The sections
 * come from the organisation config, picked by the ITEM_TYPE argument and the app's package name.
 * Tags and item pages are fetched on AsyncTask threads and handed back on the main thread through
 * the small callback interfaces at the end. Each StoreHomeEntity carries its section's loaded
 * items, skip offset and loading flag, so a recycled row shows cached data and paging resumes
 * where it stopped. Tapping a tag, "view more" or an item opens the matching category, list or
 * detail activity.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.StoreEndLevelItemListActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;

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

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Depends on the order onAttach, onCreateView, onActivityCreated: hostActivity and appLevel are
 * set before the view code uses them, and the adapter is attached only after the sections are
 * parsed.
 */
public class StoreHomeFragment extends Fragment {

    /**
     * Context for layout managers, Glide, intents and toasts, stored in onAttach.
     */
    private Activity hostActivity;
    /**
     * Fragment-wide spinner, hidden by the first page delivery of any section, whether that page
     * succeeded or failed.
     */
    private ProgressBar progressBar;
    private RecyclerView storeList;
    private RequestManager imageLoader;
    /**
     * Stays null unless the session reports a default country code; while null, item requests send
     * no country parameter.
     */
    private String country;
    /**
     * Empty until onActivityCreated reads the resource, then put in front of every price and MRP.
     */
    private String currencySymbol = "";
    /**
     * One StoreHomeEntity per section row; kept on the fragment so a rebuilt view reuses the
     * parsed sections and their cached pages.
     */
    private ArrayList homeItems = new ArrayList();
    /**
     * Set from the ITEM_TYPE argument; it picks the config key, the request type and the detail
     * screen an item opens.
     */
    private String itemType;
    ApplicationLevel appLevel;
    private int itemOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutRes.store_fragment, container, false);
        progressBar = (ProgressBar) rootView.findViewById(IdRes.store_progress_bar);
        storeList = (RecyclerView) rootView.findViewById(IdRes.store_home_vertical_list);
        // hostActivity is already set here, because onAttach runs before onCreateView.
        storeList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() != null){
            getActivity().setTitle(appLevel.getLocalizedString(StringRes.store,"store"));
        }
        // One Glide request manager tied to the host activity, shared by every item row.
        imageLoader = Glide.with(hostActivity);
        Resources resources = getResources();
        currencySymbol = resources.getString(StringRes.currency_symbol);
        SessionUtility utility = SessionUtility.getInstance(getActivity());
        // Only a default country code is kept; any other session state leaves country null.
        if (utility.isDefaultCountryCode()) {
            country = utility.getCountryCode();
        }
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ITEM_TYPE")) {
            itemType = bundle.getString("ITEM_TYPE");
        }

        // A fragment whose view is rebuilt keeps homeItems, and this check stops the same sections
        // being appended a second time.
        if (homeItems.size() == 0) {
            JSONArray categories = new JSONArray();
            try {
                JSONObject orgConfig = utility.getOrganisationConfig();
                // Without an ITEM_TYPE argument itemType is null, this call throws, and the catch
                // leaves homeItems empty, so only the header row shows.
                if (itemType.equals("eBooks")) {
                    // "gate" is tested before "upsc", so a package name containing both uses the
                    // gate keys; any other name uses the store keys.
                    if(getResources().getString(StringRes.packageName).contains("gate"))
                        categories = orgConfig.getJSONArray("gateeBooksCategories");
                    else if(getResources().getString(StringRes.packageName).contains("upsc"))
                        categories = orgConfig.getJSONArray("upsceBooksCategories");
                    else
                        categories = orgConfig.getJSONArray("storeEbooksCategories");
                } else if (itemType.equals("assessments")) {
                    categories = orgConfig.getJSONArray("storeAssessmentsCategories");
                } else if (itemType.equals("packages")) {
                    if(getResources().getString(StringRes.packageName).contains("gate"))
                        categories = orgConfig.getJSONArray("gatePackagesCategories");
                    else if(getResources().getString(StringRes.packageName).contains("upsc"))
                        categories = orgConfig.getJSONArray("upscPackagesCategories");
                    else
                        categories = orgConfig.getJSONArray("storePackagesCategories");
                }
                // For eBooks a config entry whose url contains "packages" is dropped, while other
                // item types keep every entry; given two eBooks entries, one with "packages" in
                // its url, one section row results. An exception on one entry ends the loop and
                // keeps the sections parsed before it.
                for (byte i = 0; i < categories.length(); i++) {
                    if(itemType.equalsIgnoreCase("eBooks") && !categories.getJSONObject(i).getString("url").contains("packages"))
                        homeItems.add(AppUtils.parseStoreSection(categories.getJSONObject(i),itemType));
                    else if(!itemType.equalsIgnoreCase("eBooks"))
                        homeItems.add(AppUtils.parseStoreSection(categories.getJSONObject(i),itemType));
                }
            } catch (Exception e){
            }
        }

        // The adapter is built on homeItems itself, so both read the same list.
        StoreHomeAdapter adapter = new StoreHomeAdapter(homeItems);
        storeList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the rest of the fragment's life as the context for views, images and intents.
        this.hostActivity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /*
    Store section adapter
     */
    private class StoreHomeAdapter extends RecyclerView.Adapter {

        /**
         * The fragment's homeItems list, holding only StoreHomeEntity objects.
         */
        private ArrayList items;

        public StoreHomeAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the tag header, always at position 0; every other position is a section
            // row of type 1.
            if (isHeaderPosition(position)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_header, parent, false);
                return new TagsHeaderHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.store_home_gridview_item, parent, false);
                return new CategorySectionHolder(view);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are told apart by holder class, matching getItemViewType; a header bind asks
            // its tags adapter to fetch only when it holds no tags yet.
            if (holder instanceof CategorySectionHolder) {
                // Position 0 is the header, so section k sits at position k + 1: position 3 shows
                // items.get(2).
                final int itemIndex = position - 1;
                CategorySectionHolder sectionHolder = (CategorySectionHolder) holder;
                sectionHolder.titleView.setText(((StoreHomeEntity) items.get(itemIndex)).getTitle());
                // bindEntity points the strip at this section's cached items or starts its first
                // page, so a recycled row does not keep showing the previous section's books.
                sectionHolder.itemsAdapter.bindEntity((StoreHomeEntity) items.get(itemIndex));
                sectionHolder.viewMoreButton.setText(appLevel.getLocalizedString(StringRes.course_view_more,"course_view_more"));
                // The listener captures itemIndex from this bind, so a recycled row opens the
                // section it now shows.
                sectionHolder.viewMoreButton.setOnClickListener(view -> {
                    openItemList(itemIndex, view);
                });
            } else if (holder instanceof TagsHeaderHolder) {
                ((TagsHeaderHolder) holder).tagsAdapter.loadIfEmpty();
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the header: 3 sections give 4 rows, and an empty homeItems still
            // shows the header.
            return items.size() + 1;
        }

        private boolean isHeaderPosition(int position) {
            return position == 0;
        }

        // open end level item list
        private void openItemList(int position, View v) {
            // The end-level list gets this section's type, title, query, level, sort settings and
            // filter label; HOME_ITEMS_JSON is sent empty.
            Intent intent = new Intent(getActivity(), StoreEndLevelItemListActivity.class);
            intent.putExtra("HOME_ITEMS_JSON", "");
            intent.putExtra("ITEMS_TYPE", ((StoreHomeEntity) items.get(position)).getType());
            intent.putExtra("ITEMS_TITLE", ((StoreHomeEntity) items.get(position)).getTitle());
            intent.putExtra("QUERY_DATA", ((StoreHomeEntity) items.get(position)).getQueryData());
            intent.putExtra("ITEM_LEVEL", ((StoreHomeEntity) items.get(position)).getLevel());
            intent.putExtra("SORT_BY", ((StoreHomeEntity) items.get(position)).getSortBy());
            intent.putExtra("SORT_DIR", ((StoreHomeEntity) items.get(position)).getSortDir());
            intent.putExtra("FILTER_LABEL", ((StoreHomeEntity) items.get(position)).getFilterLabel());
            startActivity(intent);
        }

        /**
         * One section row; it owns a BookListAdapter for its whole life and rebinds that adapter
         * to whichever section the row shows, and as ProgressListener it lets the adapter hide the
         * row's spinner.
         */
        private class CategorySectionHolder extends RecyclerView.ViewHolder implements ProgressListener {

            private BookListAdapter itemsAdapter;
            private TextView titleView;
            private RecyclerView itemsList;
            private Button viewMoreButton;
            private ProgressBar progressBar;

            public CategorySectionHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                titleView = (TextView) itemView.findViewById(IdRes.store_category_title);
                viewMoreButton = (Button) itemView.findViewById(IdRes.store_category_view_more_btn);
                progressBar = (ProgressBar) itemView.findViewById(IdRes.secondary_progress_bar);
                itemsList = (RecyclerView) itemView.findViewById(IdRes.item_horizontal_list);
                itemsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // The horizontal strip takes no part in the outer list's nested scrolling.
                itemsList.setNestedScrollingEnabled(false);
                itemsAdapter = new BookListAdapter();
                // Must be set before the adapter is bound, since bindEntity and onBindViewHolder
                // call hideProgress without a null check.
                itemsAdapter.setProgressListener(this);
                itemsList.setAdapter(itemsAdapter);
            }

            @Override
            public void hideProgress() {
                // Called once a page arrives, when cached items are shown, and on each bind of a
                // row that does not trigger loading.
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Holds the tag strip; its CategoryAdapter keeps the fetched tags, so rebinding the header
         * does not fetch them again.
         */
        private class TagsHeaderHolder extends RecyclerView.ViewHolder {

            private RecyclerView tagsList;
            private CategoryAdapter tagsAdapter;

            public TagsHeaderHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                tagsList = (RecyclerView) itemView.findViewById(IdRes.tags_horizontal_list);
                tagsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                tagsList.setNestedScrollingEnabled(false);
                tagsAdapter = new CategoryAdapter();
                tagsList.setAdapter(tagsAdapter);
            }
        }
    }

    /**
     * Fetches the top tag set once per adapter, shows one tag per entry and opens a category
     * screen on tap.
     */
    private class CategoryAdapter extends RecyclerView.Adapter implements CategoriesCallback {

        /**
         * Kept so a new load can cancel the one still running.
         */
        private CategoriesLoadTask categoryLoadTask;
        private ArrayList categories = new ArrayList();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_category_tags_view, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TagViewHolder viewHolder = (TagViewHolder) holder;
            StoreCategoryEntity entity = ((StoreCategoryEntity) categories.get(position));
            viewHolder.tagText.setText(entity.getTitle());
            viewHolder.tagText.setOnClickListener((v) -> openCategory(entity,v));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        private void loadCategories() {
            // A cancelled AsyncTask skips onPostExecute, so only the newest request can add tags.
            if (this.categoryLoadTask != null) {
                this.categoryLoadTask.cancel(true);
            }
            this.categoryLoadTask = new CategoriesLoadTask();
            this.categoryLoadTask.setCallback(this);
            // The thread pool keeps this fetch from queueing behind other AsyncTasks on the
            // default serial executor.
            this.categoryLoadTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }

        @Override
        public void onCategoriesLoaded(ArrayList categories) {
            // Runs on the main thread, via onPostExecute.
            addCategories(categories);
        }

        // open category clicked
        private void openCategory(StoreCategoryEntity entity, View v) {
            // Level-1 tags carry an empty query and breadcrumb, while level-2 tags carry their
            // parent filter1 value in both, so the category screen opens at the matching depth.
            Intent intent = new Intent(getActivity(), StoreCategoryActivity.class);
            intent.putExtra("ITEM_TYPE", itemType);
            intent.putExtra("ITEM_LEVEL", entity.getLevel());
            intent.putExtra("ITEM_TITLE", entity.getTitle());
            intent.putExtra("QUERY_DATA", entity.getQueryData());
            intent.putStringArrayListExtra("BREAD_CRUM", entity.getBreadCrum());
            getActivity().startActivity(intent);
        }

        public void loadIfEmpty() {
            // A fetch that produced no tags leaves the list empty, so the next header bind fetches
            // again.
            if (this.categories.size() == 0) {
                loadCategories();
            }
        }

        public void addCategories(ArrayList categories) {
            if (categories != null) {
                // Appends; because loads start only while the list is empty and each one cancels
                // the last, at most one result is expected.
                this.categories.addAll(categories);
            }
            // Refreshes even when null arrives.
            notifyDataSetChanged();
        }

        private class CategoriesLoadTask extends AsyncTask {

            /**
             * Set before execute; deliverResult skips delivery when it is null.
             */
            CategoriesCallback callback;

            private void setCallback(CategoriesCallback callback) {
                this.callback = callback;
            }

            @Override
            protected ArrayList doInBackground(Object[] params) {
                // Runs on a worker thread; the network calls below must stay off the main thread.
                return fetchCategories((String[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread with the list that fetchCategories built.
                deliverResult((ArrayList) o);
            }

            protected ArrayList fetchCategories(String... strings) {

                // Read in place of a real reply when the request below throws, so the status check
                // still runs.
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
                Map<String, String> params = new HashMap();
                // Left empty for the level-0 request, which asks for all filter1 groups.
                JSONObject queryData = new JSONObject();
                params.put("type", itemType);
                params.put("queryData", queryData.toString());
                params.put("level", "0");
                try {
                    response = ApiClient.request("bs/organizations/" + ApplicationLevel.getInstance().getOrganizationId() + "/categories/level/v2", params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                ArrayList tags = new ArrayList();
                if (response.getCode() == 200) {
                    try {
                        JSONArray categories = new JSONArray(response.getBody());
                        // With exactly one filter1 group, a second request goes straight to its
                        // filter2 children, so the header shows subcategories instead of one lone
                        // tag. Example: a level-0 reply holding one group X leads to a level-1
                        // request with queryData {filter1 key: X}.
                        if(categories.length() == 1){
                            // The same breadcrumb list, holding the parent value, is given to
                            // every tag built in this pass.
                            ArrayList<String> breadCrum = new ArrayList<>();
                            breadCrum.add(categories.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));
                            queryData.put("galridex:resource.galridex:filter1",categories.getJSONObject(0).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));
                            params.put("queryData",queryData.toString());
                            // params still holds the type; only queryData and level change for the
                            // second request.
                            params.put("level", "1");
                            ApiResponse newRes = ApiClient.request("bs/organizations/" + ApplicationLevel.getInstance().getOrganizationId() + "/categories/level/v2", params);
                            if (newRes.getCode() == 200) {
                                categories = new JSONArray(newRes.getBody());
                                // An empty level-1 reply leaves categories empty, so the fallback
                                // loop below adds nothing.
                                if (categories.length() >= 1) {
                                    for (int i = 0; i < categories.length(); i++) {
                                        String innerCategories = categories.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter2");
                                        // Values that read as empty, "{}" or "null" produce no
                                        // tag.
                                        if(innerCategories.isEmpty() || innerCategories.equals("{}") || innerCategories.equals("null")){
                                            continue;
                                        }
                                        StoreCategoryEntity topLevelCategory = new StoreCategoryEntity();
                                        topLevelCategory.setTitle(categories.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter2"));
                                        topLevelCategory.setBreadCrum(breadCrum);
                                        topLevelCategory.setQueryData(queryData.toString());
                                        // Level 2 because these tags are children of one filter1
                                        // group.
                                        topLevelCategory.setLevel(2);
                                        topLevelCategory.setCount(categories.getJSONObject(i).getInt("count"));
                                        tags.add(topLevelCategory);
                                    }
                                    // Returning here keeps the fallback loop from adding filter1
                                    // tags as well.
                                    return tags;
                                }
                            }
                        }else if(getResources().getString(StringRes.packageName).contains("gate") || getResources().getString(StringRes.packageName).contains("upsc")) {
                            String gateCategory = "GATE";
                            // Unlike the config choice, "upsc" wins here: a package name
                            // containing both gives "UPSC".
                            if(getResources().getString(StringRes.packageName).contains("upsc"))
                                gateCategory = "UPSC";
                            ArrayList<String> breadCrum = new ArrayList<>();
                            breadCrum.add(gateCategory);
                            queryData.put("galridex:resource.galridex:filter1", gateCategory);
                            params.put("queryData", queryData.toString());
                            params.put("level", "1");
                            ApiResponse newRes = ApiClient.request("bs/organizations/" + ApplicationLevel.getInstance().getOrganizationId() + "/categories/level/v2", params);
                            if (newRes.getCode() == 200) {
                                categories = new JSONArray(newRes.getBody());
                                if (categories.length() >= 1) {
                                    for (int i = 0; i < categories.length(); i++) {
                                        String innerCategories = categories.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter2");
                                        if(innerCategories.isEmpty() || innerCategories.equals("{}") || innerCategories.equals("null")){
                                            continue;
                                        }
                                        StoreCategoryEntity topLevelCategory = new StoreCategoryEntity();
                                        topLevelCategory.setTitle(categories.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter2"));
                                        topLevelCategory.setBreadCrum(breadCrum);
                                        topLevelCategory.setQueryData(queryData.toString());
                                        topLevelCategory.setLevel(2);
                                        topLevelCategory.setCount(categories.getJSONObject(i).getInt("count"));
                                        tags.add(topLevelCategory);
                                    }
                                    // Returns early for the same reason as the branch above.
                                    return tags;
                                }
                            }
                        }
                        // otherwise list the top level categories of the last fetched array
                        for (int i = 0; i < categories.length(); i++) {
                            // categories here is the level-0 array, or the level-1 array when the
                            // second request was not 200 or came back empty.
                            String innerCategories = categories.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter1");
                            if(innerCategories.isEmpty() || innerCategories.equals("{}") || innerCategories.equals("null")){
                                continue;
                            }
                            StoreCategoryEntity topLevelCategory = new StoreCategoryEntity();
                            topLevelCategory.setTitle(categories.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter1"));
                            topLevelCategory.setBreadCrum(new ArrayList<>());
                            topLevelCategory.setQueryData("");
                            // Level 1 with an empty breadcrumb and query, so openCategory starts
                            // from the top of the tree.
                            topLevelCategory.setLevel(1);
                            topLevelCategory.setCount(categories.getJSONObject(i).getInt("count"));
                            tags.add(topLevelCategory);
                        }

                    } catch (Exception e) {
                        // Any parse error, or an exception from the second request, ends the pass;
                        // tags added before it are still returned.
                        e.printStackTrace();
                    }
                }
                // Never null: a failed or non-200 level-0 request gives an empty list, which
                // loadIfEmpty retries on a later header bind.
                return tags;
            }

            protected void deliverResult(ArrayList tags) {
                // Without a callback the fetched tags are dropped.
                if (callback != null) {
                    callback.onCategoriesLoaded(tags);
                }
            }
        }

        private class TagViewHolder extends RecyclerView.ViewHolder {

            private final TextView tagText;

            public TagViewHolder(View itemView) {
                super(itemView);
                tagText = (TextView) itemView.findViewById(IdRes.store_category_tag_text);
            }
        }
    }

    /**
     * Shows one section's items in a horizontal strip and pages through them 12 at a time; the
     * section entity keeps the list, the skip and the loading flag, so another adapter can resume
     * the same section later.
     */
    private class BookListAdapter extends RecyclerView.Adapter implements BooksCallback {

        /**
         * Taken from the bound entity in bindEntity and written back after each page; it stays
         * null until the first bind.
         */
        private ArrayList books;
        private BooksLoadTask loadTask;
        /**
         * The section now shown; BooksLoadTask reads its query, skip and sort settings.
         */
        StoreHomeEntity homeEntity;
        /**
         * The hosting row, set once by CategorySectionHolder.
         */
        ProgressListener progressListener;

        @Override
        public void onBooksLoaded(ArrayList books) {
            // A failed page (null) leaves the list and the view untouched; a refresh would bind
            // the last row and ask for that page again at once.
            if (books != null) {
                this.books.addAll(books);
                // Writing the grown list back lets a later bindEntity for this section get every
                // loaded page.
                homeEntity.setItemList(this.books);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view =
                    LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.store_end_level_grid_view_item, viewGroup, false);
            return new BookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BookViewHolder viewHolder = (BookViewHolder) holder;
            // loading more items if reached end of items pagination
            if (isLastItem(position) && !homeEntity.isLoading()) {
                loadMoreBooks();
                // loadMoreBooks can return without starting anything, for example when the last
                // page came back short, so the row spinner shows only if a load began.
                if (homeEntity.isLoading()) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // The row spinner is reset on each bind because holders are recycled and may still
                // show a spinner from a former last row.
                progressListener.hideProgress();
                viewHolder.progressBar.setVisibility(View.GONE);
            }
            final BookEntity book = (BookEntity) this.books.get(position);
            viewHolder.itemTitle.setText(book.getTitle());
            // Prices are compared as strings: price "0" or MRP "0" shows the free label; a
            // discount of "20" with MRP "500" and price "400" shows a struck-through 500 and 400;
            // a discount of "0" shows the MRP alone with no price.
            if (book.getPrice().equals("0") || book.getMrp().equals("0")) {
                viewHolder.mrpView.setText("");
                // The strike flag is cleared explicitly because a recycled view may still carry it
                // from a discounted item.
                viewHolder.mrpView.setPaintFlags(viewHolder.mrpView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                viewHolder.priceView.setText(appLevel.getLocalizedString(StringRes.free,"free"));
            } else if (Double.parseDouble(book.getDiscount()) > 0) {
                viewHolder.mrpView.setText(currencySymbol + book.getMrp());
                viewHolder.mrpView.setPaintFlags(viewHolder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.priceView.setText(currencySymbol + book.getPrice());
            } else {
                viewHolder.mrpView.setText(currencySymbol + book.getMrp());
                viewHolder.mrpView.setPaintFlags(viewHolder.mrpView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                viewHolder.priceView.setText("");
            }
            // Glide cancels any earlier load into this recycled ImageView and cross-fades the new
            // thumbnail in.
            imageLoader.load(book.getThumbnailUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.thumbnailImage);
            viewHolder.thumbnailTitle.setText(book.getTitle());
            // A non-empty question count replaces the publisher line; a null or empty count shows
            // the publisher.
            if (book.getTotalQuestionCount() == null || book.getTotalQuestionCount().length() <= 0) {
                viewHolder.publisherView.setText(book.getPublisher());
            } else {
                viewHolder.publisherView.setText(appLevel.getLocalizedFormattedString(StringRes.questionscount,"questionscount",((BookEntity) books.get(position)).getTotalQuestionCount()));
            }
            // Reset on every bind because the holder, overflow icon included, is reused for other
            // items.
            viewHolder.overflowMenu.setTag(book);
            viewHolder.thumbnailImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item type picks the detail screen: eBooks and packages pass the
                            // web URL id, assessments pass the whole entity, and any other type
                            // ignores the tap.
                            if (itemType.equalsIgnoreCase("eBooks")) {
                                Intent intent = new Intent(hostActivity, StoreBookDetailActivity.class);
                                intent.putExtra("BOOK_WEB_URL", book.getWebUrlId());
                                hostActivity.startActivity(intent);
                            } else if (itemType.equalsIgnoreCase("packages")) {
                                Intent intent = new Intent(hostActivity, StorePackageDetailActivity.class);
                                intent.putExtra("PACKAGE_URL", book.getWebUrlId());
                                hostActivity.startActivity(intent);
                            } else if (itemType.equalsIgnoreCase("assessments")){
                                Intent intent = new Intent(hostActivity, StoreAssessmentDetailActivity.class);
                                intent.putExtra("BOOK_Entity", book);
                                hostActivity.startActivity(intent);
                            }

                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        private boolean isLastItem(int position) {
            // True for the final index: with 12 books, position 11.
            return (books.size() - 1) == position;
        }

        private void loadMoreBooks() {
            // A page is requested only when the list holds at least skip + 12 items, that is when
            // the last requested page came back full. Example: skip 0 with 12 books passes (12 >=
            // 12) and requests skip 12; if that page brings 5 books, 17 < 24 stops further
            // loading.
            if (homeEntity.isLoading() || books.size() < homeEntity.getSkip() + 12) {
                return;
            }
            // Marked loading before the task starts; onPreExecute also advances skip by 12 before
            // the request is built.
            homeEntity.setIsLoading(true);
            if (loadTask != null) {
                // Cancels an earlier task so two tasks never update the same adapter.
                loadTask.cancel(true);
            }
            loadTask = new BooksLoadTask();
            loadTask.setCallback(this);
            // Runs on the thread pool, not the default serial AsyncTask executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }

        public void bindEntity(StoreHomeEntity homeEntity) {
            // A row rebound to another section drops the previous section's running page request,
            // so that section can request the same page again later.
            if (loadTask != null && this.homeEntity != homeEntity && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
                this.homeEntity.setIsLoading(false);
                // Takes back the 12 that onPreExecute added; a cancelled AsyncTask never reaches
                // onPostExecute, so deliverBooks will not do it.
                this.homeEntity.setSkip(this.homeEntity.getSkip() - 12);
            }
            // loading items list of entity
            books = homeEntity.getItemList();
            // Assigned only after the rollback above, which must act on the previous entity.
            this.homeEntity = homeEntity;
            // An empty entity starts its first fetch. A filled one hides the row's spinner, which a
            // dropped request would have hidden, and redraws from the cached list.
            if (books.size() == 0) {
                // The guard in loadMoreBooks still applies, so whether this first fetch starts
                // depends on the entity's starting skip: a starting skip of -12 passes (0 >= 0)
                // and onPreExecute turns it into 0 for the first request.
                loadMoreBooks();
            } else {
                progressListener.hideProgress();
                notifyDataSetChanged();
            }
        }

        void setProgressListener(ProgressListener progressListener) {
            // Called by CategorySectionHolder before the adapter is attached.
            this.progressListener = progressListener;
        }

        /**
         * One page request for the section bound when it runs, delivered back through
         * BooksCallback.
         */
        private class BooksLoadTask extends AsyncTask {

            BooksCallback callback;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the calling thread before doInBackground, so the request
                // below already uses the new skip: skip 0 becomes 12 and asks for items 12 to 23.
                homeEntity.setIsLoading(true);
                homeEntity.setSkip(homeEntity.getSkip() + 12);
            }

            void setCallback(BooksCallback callback) {
                this.callback = callback;
            }

            @Override
            protected ArrayList doInBackground(Object[] params) {
                // Runs on a worker thread; loadBooks makes a blocking network call.
                return loadBooks((String[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread; the result is null when the request threw.
                deliverBooks((ArrayList) o);
            }

            protected ArrayList loadBooks(String... strings) {
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
                Map<String, String> params = new HashMap();
                // Query, level and sort come from the section entity; the limit of 12 matches the
                // step that skip moves by.
                params.put("queryData", homeEntity.getQueryData());
                params.put("type", itemType);
                params.put("limit", "12");
                params.put("skip", homeEntity.getSkip() + "");
                params.put("isVerticalFilters", "false");
                params.put("categoryLevel", homeEntity.getLevel() + "");
                params.put("sortBy", homeEntity.getSortBy());
                params.put("sortDir", homeEntity.getSortDir());
                params.put("apiVersion", "6");
                // The country parameter is sent only when a default country code was found.
                if (country != null) {
                    params.put("country", country);
                }
                // A network exception gives null, so the error toast shows.
                try {
                    response = ApiClient.request("bs/organizations/" + ApplicationLevel.getInstance().getOrganizationId() + "/subFilters/v3", params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return null;
                }
                ArrayList books = new ArrayList();
                // A non-200 reply or a JSON error gives an empty, non-null list: no toast shows,
                // skip keeps its advance, and the guard in loadMoreBooks then stops further pages.
                // Items parsed before a JSON error are kept.
                if (response.getCode() == 200) {
                    try {
                        JSONObject homeData = new JSONObject(response.getBody());
                        // The items are expected under the "data" array of the "sub-home" object.
                        JSONObject subHomeData = homeData.getJSONObject("sub-home");
                        JSONArray itemsArray = subHomeData.getJSONArray("data");
                        for (byte i = 0; i < itemsArray.length(); i++) {
                            // Each item is parsed with the fragment's item type and country.
                            books.add(AppUtils.parseStoreItem(itemsArray.getJSONObject(i), itemType, country));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return books;
            }

            /**
             * Runs on the main thread. It shows the list and hides both the section and the
             * fragment spinners, whatever the outcome. A failed page gives its skip back, so the
             * page can be asked for again.
             */
            protected void deliverBooks(ArrayList items) {
                storeList.setVisibility(View.VISIBLE);
                progressListener.hideProgress();
                progressBar.setVisibility(View.GONE);
                if (items == null) {
                    Toast.makeText(hostActivity, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    homeEntity.setSkip(homeEntity.getSkip() - 12);
                }

                if (homeEntity.isLoading()) {
                    homeEntity.setIsLoading(false);
                }
                if (callback != null) {
                    // onBooksLoaded ignores null, so a failed page changes neither the list nor
                    // the view.
                    callback.onBooksLoaded(items);
                }
            }
        }

        /**
         * Item views are looked up once per holder, and the overflow listener is created once per
         * holder, not on each bind.
         */
        private class BookViewHolder extends RecyclerView.ViewHolder {

            private TextView itemTitle;
            private TextView publisherView;
            private TextView thumbnailTitle;
            private TextView mrpView;
            private TextView priceView;
            private ImageView thumbnailImage;
            private ImageView overflowMenu;
            private ProgressBar progressBar;

            public BookViewHolder(View itemView) {
                super(itemView);
                mrpView = (TextView) itemView.findViewById(IdRes.mrp_store_item);
                priceView = (TextView) itemView.findViewById(IdRes.price_store_item);
                thumbnailTitle = (TextView) itemView.findViewById(IdRes.thumbnail_title);
                itemTitle = (TextView) itemView.findViewById(IdRes.store_item_title);
                publisherView = (TextView) itemView.findViewById(IdRes.thumbnail_publisher);
                thumbnailImage = (ImageView) itemView.findViewById(IdRes.img_store_item);
                overflowMenu = (ImageView) itemView.findViewById(IdRes.store_item_overflow_menu);
                progressBar = (ProgressBar) itemView.findViewById(IdRes.small_progress_bar);
                // Item overflow menu
                overflowMenu.setOnClickListener(new OverflowMenuListener(hostActivity));
            }
        }
    }

    /**
     * Main-thread hand-off from BooksLoadTask to BookListAdapter; it gets null when the request
     * threw, otherwise a list that may be empty.
     */
    private interface BooksCallback {

        void onBooksLoaded(ArrayList arrayList);
    }

    /**
     * Main-thread hand-off from CategoriesLoadTask to CategoryAdapter; fetchCategories always
     * returns a list, possibly empty.
     */
    private interface CategoriesCallback {

        void onCategoriesLoaded(ArrayList arrayList);
    }

    /**
     * Lets a section's BookListAdapter hide the spinner of the row that hosts it.
     */
    private interface ProgressListener {

        void hideProgress();
    }
}
