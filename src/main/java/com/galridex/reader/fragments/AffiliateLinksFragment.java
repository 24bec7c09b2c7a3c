/*
 * Lists the user's affiliate links or affiliate codes in a grid, loading them from the server in
 * pages of 12 with a background task. The IS_LINK argument picks both the endpoint and the parser
 * that turns each JSON row into an AffiliateLinksEntity. A SEARCH_QUERY argument adds a title
 * filter. The adapter asks for further pages through setLoadMore(true). The shared offset is moved
 * forward in onPreExecute before the worker reads it, and moved back when a page fails or is
 * cancelled. Rows gathered on the worker are added to the shared items list only on the main
 * thread, and the adapter is then refreshed. The adapter's copy and share callbacks put a link on
 * the clipboard or into a share chooser.
 */
package com.galridex.reader.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.AffiliateAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AffiliateLinksEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

public class AffiliateLinksFragment extends Fragment implements AffiliateAdapter.AffiliateListener {

    /**
     * The same list object is handed to the adapter, so appending to it and calling refresh is how
     * new rows appear.
     */
    private ArrayList<AffiliateLinksEntity> items = new ArrayList<>();
    /**
     * When loadingMore is true, the next task appends the following page. When it is false, the
     * task restarts from offset 0.
     */
    private boolean loadingMore = false, isLink = true, isSearch;
    private RecyclerView courseList;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private TextView emptyText;
    private String searchQuery = "";
    private AffiliateAdapter adapter;
    private LoadAffiliatesTask loadTask;
    private SessionUtility sessionUtility;
    private Context context;
    /**
     * The skip value sent with each request. It advances by 12 per appended page.
     */
    private int offset = 0;
    private ApplicationLevel level;

    public class LoadAffiliatesTask extends AsyncTask {

        private final ArrayList<AffiliateLinksEntity> pageItems = new ArrayList<>();
        private int pageOffset = 0;

        /**
         * Undoes this task's advance, but only while offset still equals the page this task set.
         * For example, pageOffset 24 with offset 24 goes back to 12, while a first-page task
         * (pageOffset 0) changes nothing.
         */
        private void rollBackOffset() {
            if (pageOffset > 0 && offset == pageOffset) {
                offset = pageOffset - 12;
            }
        }

        /**
         * Runs on a worker thread and collects parsed rows into this task's page list, which is
         * appended to the shared items list on the main thread, then reports "true", "false" or the
         * auth mismatch text.
         */
        protected String fetchAffiliates(Void... params) {
            // This fallback response stands in if doGet throws, so the checks below still have a
            // body and status to read.
            ApiResponse result = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("limit", "12");
            // The offset read here was already set by onPreExecute on the main thread.
            paramMap.put("skip", offset + "");
            paramMap.put("sortBy", "createdDate");
            paramMap.put("sortDir", "-1");
            if (isSearch) {
                try {
                    JSONObject queryObject = new JSONObject();
                    // The search filters on the resource title field, sent as a JSON object in the
                    // queries parameter.
                    queryObject.put("galridex:resource.galridex:title", searchQuery);
                    paramMap.put("queries", queryObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String url = isLink? "users/affiliatelinks/get": "users/affiliatecodes/get";
            try {
                result = ApiClient.doGet(url, paramMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // The auth mismatch is detected from the body text before the status code is looked
            // at.
            if (result.getBody().equals("Auth token do not match")) {
                return "Auth token do not match";
            } else {
                boolean status = false;
                // The user's refer code is appended to each built link as its affCode parameter.
                String code = sessionUtility.getUserJsonString("referCode");
                if (result.getStatusCode() == 200) {
                    try {
                        JSONArray jsonArray = new JSONObject(result.getBody()).getJSONArray("data");
                        for (byte i = 0; i < jsonArray.length(); i++) {
                            if (isLink) {
                                pageItems.add(parseAffiliateLink(jsonArray.getJSONObject(i), sessionUtility.getDomainName(), code));
                            } else {
                                pageItems.add(parseCourse(jsonArray.getJSONObject(i)));
                            }
                        }
                        status = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        status = false;
                    }

                }
                return String.valueOf(status);
            }
        }

        protected void handleResult(String result) {
            if (isAdded() && getActivity() != null) {
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadingMore = false;

                // An auth mismatch sends the user to the login flow and finishes the hosting
                // activity.
                if (result.equals("Auth token do not match")) {
                    cancel(true);
                    AppUtils.redirectToSecondLogin(context);
                    getActivity().finish();
                } else {
                    if (result.equalsIgnoreCase("true")) {
                        items.addAll(pageItems);
                        adapter.refresh();
                        // The no-data text appears only when nothing at all is listed after a
                        // successful load, not when a later page comes back empty.
                        if (adapter.getItemCount() == 0) {
                            emptyText.setText(level.getLocalizedString(StringRes.no_data_found, "no_data_found"));
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On failure, the offset is moved back so the same page can be requested
                        // again.
                        rollBackOffset();
                        Toast.makeText(getActivity(), level.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    }

                }
                // Clears the adapter's static loading flag, so the adapter can ask for another
                // page.
                if (AffiliateAdapter.loadingMore) {
                    AffiliateAdapter.loadingMore = false;
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAffiliates((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Reached when setLoadMore replaces a running task. The advance made for the abandoned
         * page is undone.
         */
        @Override
        protected void onCancelled() {
            rollBackOffset();
        }

        /**
         * Runs on the main thread before the worker starts. For example, an append with offset 12
         * sets offset and pageOffset to 24, and a fresh load resets offset to 0.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyText.setVisibility(View.GONE);
            if (loadingMore) {
                offset = offset + 12;
                pageOffset = offset;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds an entry for the affiliate codes view. The link holds the code, and the title and
     * cover come from the attached course data.
     */
    private AffiliateLinksEntity parseCourse(JSONObject object) throws JSONException {
        AffiliateLinksEntity link = new AffiliateLinksEntity();
        link.setLink(object.getString("code"));
        String courseId = "";
        if (object.has("contentId")) {
            courseId = object.getString("contentId");
        } else {
            courseId = object.optString("_id", "");
        }
        link.setCourseId(courseId);
        // contentId may list several ids separated by commas. Only the first one is used for the
        // cover URL, while the full string is kept as the course id.
        if (courseId.contains(",")) {
            courseId = courseId.split(",")[0];
        }
        link.setThumbnailUrl(ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + "courses/" + courseId + "/cover?v=99");
        // An empty id means the code is not tied to one course, so the title is "All courses".
        if (courseId.isEmpty()) {
            link.setTitle("All courses");
        } else {
            if (object.has("course") && object.get("course") instanceof JSONArray) {
                JSONArray courseArray = object.getJSONArray("course");
                // Several courses are joined into one title. With exactly one course, its title is
                // used as is. An empty array makes getJSONObject(0) throw, which fails the whole
                // page.
                if (courseArray.length() > 1) {
                    String courseNames = "";
                    for (byte i = 0; i < courseArray.length(); i++) {
                        JSONObject c = courseArray.getJSONObject(i);
                        // Each name is prefixed with ", ", and substring(2) drops the leading
                        // separator, so the title reads "A, B".
                        courseNames = courseNames + ", " + c.getJSONObject("galridex:resource").getString("galridex:title");
                    }
                    link.setTitle(courseNames.substring(2));
                } else {
                    JSONObject c = courseArray.getJSONObject(0);
                    link.setTitle(c.getJSONObject("galridex:resource").getString("galridex:title"));
                }
            }
        }
        return link;
    }

    /**
     * Builds an affiliate store link for one course from the session domain, the course id, its
     * courseUrl slug and the refer code.
     */
    private AffiliateLinksEntity parseAffiliateLink(JSONObject object, String domain, String affiliateCode) throws JSONException {
        AffiliateLinksEntity link = new AffiliateLinksEntity();
        link.setCourseId(object.getString("_id"));
        link.setTitle(object.getJSONObject("galridex:resource").getString("galridex:title"));
        // A domain that already starts with http is used as it is. A bare host gets an https
        // scheme prepended.
        link.setLink(domain.startsWith("http")
                ? domain + "/s/store/courses/description/" + link.getCourseId() + "--" + object.getJSONObject("galridex:resource").getString("galridex:courseUrl") + "?affCode=" + affiliateCode
                : "https://" + domain + "/s/store/courses/description/" + link.getCourseId() + "--" + object.getJSONObject("galridex:resource").getString("galridex:courseUrl") + "?affCode=" + affiliateCode);
        link.setThumbnailUrl(ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + "courses/" + object.getString("_id") + "/cover?v=99");

        return link;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // IS_LINK defaults to false inside a bundle that lacks it, and to true when there are no
        // arguments at all.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLink = bundle.getBoolean("IS_LINK");
            if (bundle.containsKey("SEARCH_QUERY")) {
                isSearch = true;
                searchQuery = bundle.getString("SEARCH_QUERY");
                // A search always starts from an empty list, so matching rows are not mixed with
                // earlier ones.
                items.clear();
            }
        }


        level = ApplicationLevel.getInstance();
        if (getActivity() != null) {
            if (isLink) {
                getActivity().setTitle(level.getLocalizedString(StringRes.affiliatelinks, "affiliatelinks"));
            } else {
                getActivity().setTitle(level.getLocalizedString(StringRes.affiliatecodes, "affiliatecodes"));
            }
        }

        sessionUtility = SessionUtility.getInstance(getActivity());
        adapter = new AffiliateAdapter(getActivity(), items, this, isLink);
        courseList.setAdapter(adapter);
        // The first load runs only when the list is empty, so a recreated view that keeps its
        // items does not fetch them again.
        if (items.size() == 0) {
            setLoadMore(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.store_courses_fragment, container, false);

        courseList = v.findViewById(IdRes.course_items_list);
        progressBar = v.findViewById(IdRes.course_progress_bar);
        footerProgressBar = v.findViewById(IdRes.course_footer_progress_bar);
        emptyText = v.findViewById(IdRes.no_data_text);

        // The number of grid columns comes from an integer resource.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.store_courses_columns_count_list));
        courseList.setLayoutManager(layoutManager);

        return v;
    }

    /**
     * Called with false for the first load and by the adapter with true for more. Any running task
     * is cancelled first, which rolls its offset back through onCancelled.
     */
    @Override
    public void setLoadMore(boolean flag) {
        loadingMore = flag;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAffiliatesTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public int getTotalCount() {
        return offset;
    }

    @Override
    public void onCopyLink(String link) {
        // The link is copied as plain text with the label "Copied", and a toast confirms the copy.
        ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied", link);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), level.getLocalizedString(StringRes.copied_to_clipboard, "copied_to_clipboard"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareLink(String link) {
        // The link is sent as plain text through the system chooser, so the user picks the target
        // app.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(intent, level.getLocalizedString(StringRes.share, "share")));
    }
}
