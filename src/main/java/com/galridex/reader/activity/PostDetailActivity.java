/*
 * Shows one discussion post with its author, avatar, optional image, hashtag-linked body, age and
 * comment count, and lets the viewer comment, delete their own post, or report the post or its
 * owner. onCreate either renders a DiscussionEntity handed over in the intent straight away, or
 * starts DiscussionFetchTask, whose background step parses the server JSON into the shared
 * discussion field before onPostExecute renders it on the main thread. The fetch, delete and
 * report tasks each keep one slot that is cancelled and replaced on restart, and all of them share
 * one progress dialog. Course extras received in the intent are stored and passed on to the
 * comment screen.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.UserReportTask;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;

public class PostDetailActivity extends AppCompatActivity {

    private ImageView profilePic;
    private ImageView feedImage;
    private ImageView dropDownIcon;
    private ImageView pinIcon;

    private TextView profileName;
    private TextView timestamp;
    private TextView txtQuestion;
    private TextView btnAnswer;
    private TextView txtCommentsCount;
    private ConstraintLayout  linearLayout;
    /**
     * Latest fetch task, kept so that a new fetch can cancel the one still running.
     */
    private DiscussionFetchTask discussionTask;
    /**
     * Shared by all three task classes: created lazily in onPreExecute with that task's message,
     * then dismissed and nulled by whichever task finishes first, so a task started while another
     * task's dialog exists reuses it and keeps the first message.
     */
    private ProgressDialog progressDialog;
    private ApplicationLevel app;
    private RequestManager glideManager;
    private SessionUtility session;
    private ReportPostTask reportPostTask;
    private UserReportTask reportUserTask;
    private DeletePostTask deletePostTask;
    /**
     * Set only when the intent carries COURSE_ID, and otherwise left null; read back only in
     * openCommentDetail.
     */
    private String courseId, itemId;
    private boolean isCourseDownloaded = false;
    private boolean isSample = false;
    /**
     * Records that course extras arrived, so openCommentDetail passes them on only in that case.
     */
    private boolean hasCourseContext = false;


    /**
     * Null until the intent supplies it or parseDiscussion assigns it on the background thread;
     * populateViews and the menu handlers read it on the main thread and assume it is set.
     */
    private DiscussionEntity discussion;
    /**
     * Reused instance that copies the layout's constraints, changes only the feed image ratio and
     * writes them back.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Current user's id, compared with the post owner's id to choose which overflow items are
     * shown.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ApplicationLevel.getInstance();
        // FLAG_SECURE is set before setContentView so the window is blocked from screenshots and
        // screen recording from its first frame.
        if (app.isScreenshotDisabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_post_detail);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        linearLayout = findViewById(IdRes.linearLayout);
        profilePic = (ImageView) findViewById(IdRes.profile_pic);
        feedImage = (ImageView) findViewById(IdRes.feed_image);
        dropDownIcon = (ImageView) findViewById(IdRes.drop_down_icon);
        pinIcon = (ImageView) findViewById(IdRes.pin_icon);
        profileName = (TextView) findViewById(IdRes.profile_name);
        timestamp = (TextView) findViewById(IdRes.timestamp);
        txtQuestion = (TextView) findViewById(IdRes.txt_question);
        btnAnswer = (TextView) findViewById(IdRes.btn_answer);
        txtCommentsCount = (TextView) findViewById(IdRes.txt_comments_count);

        btnAnswer.setText(app.getLocalizedString(StringRes.comment, "comment"));
        userId = app.getUserId();
        glideManager = Glide.with(this);
        session = SessionUtility.getInstance(this);

        Intent intent = getIntent();
        // Two ways in: a caller with the whole entity skips the network, while a caller with only
        // a post id triggers a fetch that renders later.
        if (intent.hasExtra("comments_data")) {
            discussion = (DiscussionEntity) intent.getSerializableExtra("comments_data");
            // ITEM_ID and IS_COURSE_DOWNLOADED are read only alongside COURSE_ID, and
            // hasCourseContext marks that all three are present for forwarding.
            if(intent.hasExtra("COURSE_ID")){
                courseId = intent.getStringExtra("COURSE_ID");
                itemId = intent.getStringExtra("ITEM_ID");
                isCourseDownloaded = intent.getBooleanExtra("IS_COURSE_DOWNLOADED", false);
                hasCourseContext = true;
            }
            if(intent.hasExtra("IS_SAMPLE")) {
                isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            }
            populateViews();
        } else {
            String postId = intent.getStringExtra("post_id");
            fetchDiscussion(postId);
        }
    }

    /**
     * Any earlier delete request is cancelled first; a cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so only the newest task drives the dialog and result.
     */
    private void deletePost(String feedId) {
        if (deletePostTask != null) {
            deletePostTask.cancel(true);
        }
        deletePostTask = new DeletePostTask();
        deletePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId);
    }

    /**
     * Every branch returns false. Reporting the user does nothing for an admin owner and shows no
     * message, and only report_post checks login, showing a toast when the viewer is logged out.
     */
    private boolean onOverflowItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.delete_post) {
            deletePost(discussion.getFeedId());
        } else if (item.getItemId() == IdRes.report_user) {
            if (discussion.isAdmin()) {
                return false;
            }
            reportUser(discussion.getOwnerId());
        } else if (item.getItemId() == IdRes.report_post) {
            if (session.isLoggedIn()) {
                reportPost(discussion.getFeedId());
            } else {
                Toast.makeText(this, app.getLocalizedString(StringRes.default_login_alert, "default_login_alert"), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Items are localized again each time the menu opens. A case-insensitive id match means the
     * viewer owns the post and sees only delete; any other viewer sees report post and report user
     * but not delete.
     */
    private void showOverflowMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(MenuRes.discussion_overflow_menu, popup.getMenu());

        MenuItem reportItem = popup.getMenu().findItem(IdRes.report_post);
        MenuItem deleteItem = popup.getMenu().findItem(IdRes.delete_post);
        MenuItem userItem = popup.getMenu().findItem(IdRes.report_user);

        reportItem.setTitle(app.getLocalizedString(StringRes.reportabuse, "reportabuse"));
        deleteItem.setTitle(app.getLocalizedString(StringRes.delete_post, "delete_post"));
        userItem.setTitle(app.getLocalizedString(StringRes.reportuser, "reportuser"));

        if (discussion.getOwnerId().equalsIgnoreCase(userId)) {
            reportItem.setVisible(false);
            userItem.setVisible(false);
        } else {
            deleteItem.setVisible(false);
            userItem.setVisible(true);
            reportItem.setVisible(true);
        }

        popup.setOnMenuItemClickListener(item -> onOverflowItemSelected(item));
        popup.show();
    }

    /**
     * Tapping the count and tapping the comment button open the same comment screen with the same
     * entity.
     */
    private void onCommentsClicked(View view) {
        openCommentDetail(discussion);
    }

    private void onAnswerClicked(View view) {
        openCommentDetail(discussion);
    }

    /**
     * Each element of "data" replaces the discussion field, so with several elements the last one
     * wins, and an empty array leaves the field as it was (null on the fetch path). getString and
     * getJSONObject on a missing key throw JSONException, which the caller catches.
     */
    private void parseDiscussion(String result) throws JSONException {

        // Parses ISO timestamps with milliseconds and a literal Z; forcing UTC makes the Z
        // meaningful, since the pattern treats it only as text.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        JSONObject mainObject = new JSONObject(result);

        JSONArray array = mainObject.getJSONArray("data");

        for (int i = 0; i < array.length(); i++) {

            discussion = new DiscussionEntity();
            JSONObject objD = array.getJSONObject(i);

            discussion.setFeedId(objD.getString("_id"));
            discussion.setPinned(objD.optBoolean("isPinned",false));

            discussion.setPostHtml(linkifyHashtags(objD.getString("post-html-text")));

            discussion.setOwnerId(objD.getString("ownerId"));
            // Avatar URL is base URL + "profile/" + owner id + "/thumb?userId=" + current user id,
            // e.g. owner "abc" and user "u1" give "<base>profile/abc/thumb?userId=u1".
            discussion.setProfileImageUrl(ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + "profile/" + objD.getString("ownerId") + "/thumb?userId="+app.getUserId());
            discussion.setName(objD.getJSONObject("owner-info").optString("fname", "User"));

            // A missing role counts as student, and any other value in any case counts as admin;
            // "Teacher" or "ADMIN" both set isAdmin true.
            String role = objD.getJSONObject("owner-info").optString("role",
                    "student");
            if (role.equalsIgnoreCase("student")) {
                discussion.setIsAdmin(false);
            } else {
                discussion.setIsAdmin(true);
            }

            // date converter here
            String time = objD.getJSONObject("createdDate").getString("$date");
            // Stored as relative text from AppUtility.timeAgo, not as a date.
            discussion.setCreatedDate(AppUtility.timeAgo(time, sdf));

            // creating comments list
            ArrayList<CommentsEntity> comments = new ArrayList<>();

            //parse comment for discussion
            if (objD.has("comments")) {
                JSONArray commentArray = objD.getJSONArray("comments");

                for (int j = 0; j < commentArray.length(); j++) {

                    final CommentsEntity entity = new CommentsEntity();
                    JSONObject jsonObject = commentArray.getJSONObject(j);

                    // Unlike the post owner, whose name falls back to "User", a comment owner with
                    // no fname gets an empty name.
                    entity.setName(jsonObject.getJSONObject("comment-owner-info").optString("fname", ""));

                    role = jsonObject.getJSONObject("comment-owner-info").optString("role",
                            "student");
                    if (role.equalsIgnoreCase("student")) {
                        entity.setIsAdmin(false);
                    } else {
                        entity.setIsAdmin(true);
                    }

                    // Comment ids, text and user ids are required keys, while the owner name and
                    // role fall back to defaults.
                    entity.setCommentId(jsonObject.getString("_id"));

                    entity.setCommentHtml(linkifyHashtags(jsonObject.getString("comment-html-text")));

                    entity.setTime(AppUtility.timeAgo(jsonObject.getJSONObject("createdDate").getString("$date"), sdf));

                    entity.setUserId(jsonObject.getString("userId"));

                    // Same avatar URL shape as the post owner, built from the comment's userId.
                    String url = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + "profile/" + jsonObject.getString("userId") + "/thumb?userId="+app.getUserId();
                    entity.setProfileUrl(url);
                    comments.add(entity);
                }
            }
            // Set even when "comments" is absent, so the list is empty rather than null and
            // populateViews hides the count.
            discussion.setComments(comments);
        }
    }

    private String linkifyHashtags(String initialHtml) {
        // Non-breaking space entities are turned into plain spaces first so a tag followed by
        // "&nbsp;" still ends at a boundary the regex accepts.
        String finalText = initialHtml.replace("&nbsp;", " ");

        String text = finalText;
        // \B means # must not follow a word character, so "a#abc" is skipped but " #abc" matches.
        // The tag is two or more lowercase ASCII letters or digits, so "#a" and "#Abc" never
        // match. The lookahead rejects a tag followed by one of the listed symbols, or by optional
        // ? . , and then a word character: "#abc." links, "#abc.com" and "#abc_x" do not, and
        // backtracking to a shorter tag fails for the same reason.
        String regex = "\\B#([a-z0-9]{2,})(?![~!@#$%^&*()=+_`\\-\\|\\/'\\[\\]\\{\\}]|[?.,]*\\w)";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        StringBuffer sb = new StringBuffer();

        while (m.find()) {
            String tag = m.group().replace(" ", "");
            String tagURL = "<a href='sphashtag://com.galridex.reader.activity/" + tag.replace("#", "") + "/'>" + tag + "</a>";
            // Only the matched span is replaced, so a repeated tag or a tag that prefixes a longer
            // one is wrapped exactly once at its own position.
            m.appendReplacement(sb, Matcher.quoteReplacement(tagURL));
        }
        // Copies the text after the last match; with no matches the result is the whole input
        // after the nbsp replacement.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Same cancel-then-replace pattern as deletePost, on its own task slot.
     */
    private void reportPost(String feedId) {

        if (reportPostTask != null) {
            reportPostTask.cancel(true);
        }
        reportPostTask = new ReportPostTask();
        reportPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId);
    }

    /**
     * The parameter hides the field of the same name and holds the post owner's id, not the
     * viewer's.
     */
    private void reportUser(String userId) {

        if (reportUserTask != null) {
            reportUserTask.cancel(true);
        }
        reportUserTask = new UserReportTask(this);
        reportUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
    }


    private void populateViews() {

        // The menu listener is attached here, so on the fetch path the overflow icon does nothing
        // until the post has loaded.
        dropDownIcon.setOnClickListener(view -> showOverflowMenu(view));

        if (discussion.isPinned()) {
            pinIcon.setVisibility(View.VISIBLE);
        } else {
            pinIcon.setVisibility(View.GONE);
        }

        glideManager.load(discussion.getProfileImageUrl())
                .apply(RequestOptions.circleCropTransform()).error(DrawableRes.avatar).transition(DrawableTransitionOptions.withCrossFade()).into(profilePic);

        // The image ratio is written as width:height, e.g. 1080 by 720 gives "1080:720", so the
        // view keeps its height in proportion before Glide delivers the picture.
        if (discussion.getImgUrl() != null) {
            constraintSet.clone(linearLayout);
            constraintSet.setDimensionRatio(feedImage.getId(), String.format(Locale.US, "%d:%d",discussion.getImgWidth(), discussion.getImgHeight()));
            constraintSet.applyTo(linearLayout);
            glideManager.load(discussion.getImgUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(feedImage);
            feedImage.setVisibility(View.VISIBLE);
        } else {
            feedImage.setVisibility(View.GONE);
        }

        profileName.setText(discussion.getName());

        if (discussion.isAdmin()) {
            profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_verified_account, 0);
        } else {
            profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // With LinkMovementMethod the anchors from linkifyHashtags become clickable, and tapping
        // one makes the URL span open a view intent for its sphashtag URL.
        txtQuestion.setMovementMethod(LinkMovementMethod.getInstance());
        txtQuestion.setText(Html.fromHtml(discussion.getPostHtml()));

        timestamp.setText(discussion.getCreatedDate());

        // INVISIBLE rather than GONE keeps the count's space in the layout when a post has no
        // comments.
        if (discussion.getComments() != null && discussion.getComments().size() > 0) {
            // The localized format receives the comment count, e.g. 3 for a post with three
            // comments.
            txtCommentsCount.setText(app.getLocalizedFormattedString(StringRes.view_comment, "view_comment", discussion.getComments().size()));
            txtCommentsCount.setVisibility(View.VISIBLE);
        } else {
            txtCommentsCount.setVisibility(View.INVISIBLE);
        }

        txtCommentsCount.setOnClickListener(view -> onCommentsClicked(view));

        btnAnswer.setOnClickListener(view -> {
            onAnswerClicked(view);
        });

    }

    /**
     * IS_SAMPLE is sent with the other course extras even when the incoming intent lacked it, in
     * which case it is false.
     */
    private void openCommentDetail(DiscussionEntity discussionEntity) {
        final Intent intent = new Intent(this, CommentDetailActivity.class);
        intent.putExtra("comments_data", discussionEntity);
        if(hasCourseContext) {
            intent.putExtra("IS_COURSE_DOWNLOADED",isCourseDownloaded);
            intent.putExtra("COURSE_ID",courseId);
            intent.putExtra("ITEM_ID",itemId);
            intent.putExtra("IS_SAMPLE",isSample);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button instead of navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels a fetch still in flight so that only the latest request can write the discussion
     * field and render.
     */
    public void fetchDiscussion(String postId) {

        if (discussionTask != null) {
            discussionTask.cancel(true);
        }
        discussionTask = new DiscussionFetchTask();
        discussionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postId);
    }

    /**
     * Its result string selects the UI branch in onPostExecute: "true", "false", "Auth token do
     * not match" or "no_internet".
     */
    public class DiscussionFetchTask extends AsyncTask<String, Void, String> {

        /**
         * Connectivity is checked first; without a connection nothing is sent and "no_internet" is
         * returned.
         */
        protected String doInBackground(String... postIds) {
            if (AppUtility.isNetworkConnected(PostDetailActivity.this)) {
                HashMap<String, String> requestMap = new HashMap<>();
                ApiResponse apiResponse;
                try {
                    apiResponse = ApiClient.doGet("/userfeed/" + postIds[0] + "/get", requestMap);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                // The exact auth-mismatch body is checked before the status code, so it leads to
                // the re-login path whatever the status.
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else {
                    if (apiResponse.getStatusCode() == 200) {
                        try {
                            // Parsing runs on the worker thread and writes the activity's
                            // discussion field directly; the non-null check below then decides
                            // between "true" and "false".
                            parseDiscussion(apiResponse.getBody());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (discussion != null) {
                            return "true";
                        } else {
                            return "false";
                        }
                    } else {
                        return "false";
                    }
                }  // response
            }  // network
            return "no_internet";
        }

        /**
         * A non-cancelable spinner keeps the user from interacting while the post loads.
         */
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PostDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(app.getLocalizedString(StringRes.loading, "loading"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }


        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is updated or shown once the activity is finishing; any other result string
            // matches no case and is ignored.
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                switch (result) {

                    case "true":
                        populateViews();
                        break;

                    case "false":
                        Toast.makeText(PostDetailActivity.this, app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                        break;

                    // The session is no longer valid: the user is sent to login and this screen
                    // closes.
                    case "Auth token do not match": {
                        this.cancel(true);
                        AppUtility.redirectToSecondLogin(PostDetailActivity.this);
                        finish();
                        break;
                    }
                    case "no_internet":
                        Toast.makeText(PostDetailActivity.this, app.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Sends a POST to "/activities/<id>/delete" with an empty parameter map and reports the same
     * four result strings as the fetch task.
     */
    public class DeletePostTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... postIds) {
            if (AppUtility.isNetworkConnected(PostDetailActivity.this)) {
                HashMap<String, String> requestMap = new HashMap<>();
                ApiResponse apiResponse;
                try {
                    apiResponse = ApiClient.doPost("/activities/" + postIds[0] + "/delete", requestMap);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else {
                    if (apiResponse.getStatusCode() == 200) {
                        return "true";
                    } else {
                        return "false";
                    }
                }  // response
            }  // network
            return "no_internet";
        }

        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PostDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(app.getLocalizedString(StringRes.deleting_post, "deleting_post"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                switch (result) {

                    // After a successful delete the screen closes, since the post it shows is
                    // gone.
                    case "true":
                        finish();
                        break;

                    case "false":
                        Toast.makeText(PostDetailActivity.this, app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                        break;

                    case "Auth token do not match": {
                        this.cancel(true);
                        AppUtility.redirectToSecondLogin(PostDetailActivity.this);
                        finish();
                        break;
                    }
                    case "no_internet":
                        Toast.makeText(PostDetailActivity.this, app.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }


    /**
     * Sends a POST to "/feeds/<id>/reportabuse" with an empty parameter map; on success the viewer
     * stays on the post and gets a confirmation toast.
     */
    public class ReportPostTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... postIds) {
            if (AppUtility.isNetworkConnected(PostDetailActivity.this)) {
                HashMap<String, String> requestMap = new HashMap<>();
                ApiResponse apiResponse;
                try {
                    apiResponse = ApiClient.doPost("/feeds/" + postIds[0] + "/reportabuse", requestMap);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else {
                    if (apiResponse.getStatusCode() == 200) {
                        return "true";
                    } else {
                        return "false";
                    }
                }  // response
            }  // network
            return "no_internet";
        }

        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PostDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // This message appears only if no other task's dialog already exists when this
                // task starts.
                progressDialog.setMessage(app.getLocalizedString(StringRes.reporting_post, "reporting_post"));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                switch (result) {

                    case "true":
                        // post reported successfully
                        Toast.makeText(PostDetailActivity.this, app.getLocalizedString(StringRes.post_reported, "post_reported"), Toast.LENGTH_SHORT).show();
                        break;

                    case "false":
                        Toast.makeText(PostDetailActivity.this, app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                        break;

                    // Same handling as the other tasks: redirect to login and close the screen.
                    case "Auth token do not match": {
                        this.cancel(true);
                        AppUtility.redirectToSecondLogin(PostDetailActivity.this);
                        finish();
                        break;
                    }
                    case "no_internet":
                        Toast.makeText(PostDetailActivity.this, app.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
