/*
 * Shows one discussion post with its comments and lets the user add a comment, with an optional
 * image and @-mentions. The discussion comes either from the Intent or from the server by post id
 * through LoadDiscussionTask, and the comment list is built once the blocked-user lookup calls
 * back. Typing after '@' runs SuggestUsersTask to fill a dropdown, and picking a name records that
 * user's id. Posting turns the input into HTML, wraps URLs in links, collects hashtags into a
 * field and runs CommentPostTask, which on success adds the comment to the list and can update
 * course progress. The three AsyncTasks share one ProgressDialog and several activity fields, so
 * the order in which those fields are set matters.
 */
package com.galridex.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.fragments.DiscussionFragment;
import app.community.model.BlockedUserList;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.BlockedUsersTask;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.CommentsAdapter;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends AppCompatActivity {

    /**
     * Set from the Intent in onCreate or by parseDiscussion on a background thread. Both adapter
     * builders read it, and CommentPostTask takes the feed id from it.
     */
    private DiscussionEntity discussion ;
    private CommentsAdapter commentsAdapter;
    private RecyclerView commentList;
    private ImageView commentImage;
    private TextView noCommentView;
    private MultiAutoCompleteTextView commentInput;

    private String userRole;
    private String userName;
    /**
     * Dropdown source for @-mention names; SuggestUsersTask clears it and refills it from
     * suggestions after each lookup.
     */
    private ArrayAdapter suggestAdapter;

    private Button postButton;

    private SessionUtility session;

    private String courseId;
    private String itemId;
    /**
     * Set only when the Intent carries COURSE_ID. inCourse adds courseId to the post.
     * courseDownloaded makes a successful post also sync the course report and mark itemId
     * completed.
     */
    private boolean inCourse = false;
    private boolean courseDownloaded = false;
    /**
     * Rebuilt by extractHashtags just before each post and read by CommentPostTask; it is replaced
     * on every post, not appended to.
     */
    JSONArray hashTags;

    /**
     * Thumbnail URL of the current user, reused as the profile image of a comment added locally
     * after posting.
     */
    private String avatarUrl;
    /**
     * Written in CommentPostTask.doInBackground and read back in its onPostExecute, so the new
     * comment shows without a reload.
     */
    private String commentHtml;

    /**
     * A non-null value means an image is attached. It switches CommentPostTask to the upload
     * endpoint and is reset to null after a successful post.
     */
    private String imageMimeType;

    /**
     * Picks the v1 suggestion endpoint; set in onCreate when the session reports the course
     * platform.
     */
    private boolean useV1Api = false;

    /**
     * Backing list for suggestAdapter; afterTextChanged clears it before each lookup and
     * SuggestUsersTask refills it.
     */
    private final List suggestions = new ArrayList();

    /**
     * Maps user id to first name, merged from every suggestion reply; onSuggestionPicked prunes it
     * while it looks for the picked name.
     */
    Map userIdToName = new HashMap();
    /**
     * Ids of mentioned users sent with the next post; replaced with an empty array after a
     * successful post.
     */
    JSONArray taggedUsers = new JSONArray();

    private ApplicationLevel applicationLevel;

    private ProgressDialog progressDialog;

    /**
     * Each task type has at most one live instance: starting a new one cancels the previous one,
     * and onDestroy cancels all three.
     */
    private SuggestUsersTask suggestTask;
    private CommentPostTask commentTask;
    private LoadDiscussionTask loadTask;

    /**
     * A sample view may read comments but not post; onPostClicked shows the enroll alert instead.
     */
    private boolean isSample = false;

    /**
     * Hides the soft keyboard via the decor view's window token, so it works whatever view holds
     * focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Callback of BlockedUsersTask. It builds a fresh adapter for the current discussion and flags
     * blocked authors when a list arrived. Nothing is attached once the activity is finishing,
     * because the callback can arrive after the screen closes.
     */
    private void setupCommentsAdapter(BlockedUserList blockedUsers) {
        if (isFinishing()) {
            return;
        }

        commentsAdapter = new CommentsAdapter(this, discussion);
        if (blockedUsers != null) {
            commentsAdapter.markBlockedUsers(blockedUsers);
        }
        commentList.setAdapter(commentsAdapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_comment_detail);
        applicationLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the app's
        // secure mode is on.
        if (applicationLevel.isSecureModeEnabled()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().setStatusBarColor(getResources().getColor(ColorRes.dark_grey));
        commentList = (RecyclerView)findViewById(IdRes.comment_vertical_list);
        ImageView avatarImg = (ImageView) findViewById(IdRes.profile_pic_add_comment);
        postButton =(Button) findViewById(IdRes.add_comment_btn);
        commentInput = (MultiAutoCompleteTextView) findViewById(IdRes.add_comment_edit_text);
        noCommentView  = (TextView)findViewById(IdRes.no_comment_view);
        ImageView addCommentImage = (ImageView) findViewById(IdRes.add_image_btn);
        commentImage = (ImageView) findViewById(IdRes.comment_image);
        TextView pageTitle = (TextView) findViewById(IdRes.page_title);
        commentList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ImageView backbutton = (ImageView)findViewById(IdRes.back_button);
        backbutton.setOnClickListener(this::onBackButtonClicked);
        addCommentImage.setOnClickListener(this::onAddImageClicked);
        session = SessionUtility.getInstance(this);
        postButton.setText(applicationLevel.getLocalizedString(StringRes.post, "post"));
        pageTitle.setText(applicationLevel.getLocalizedString(StringRes.comments, "comments"));
        noCommentView.setText(applicationLevel.getLocalizedString(StringRes.no_comment_msg, "no_comment_msg"));
        commentInput.setHint(applicationLevel.getLocalizedString(StringRes.add_comment, "add_comment"));
        if(session.isCoursePlatform()) {
            useV1Api = true;
        }

        // The role falls back to student for guests and for an empty stored role. Any other role
        // later marks the user's own new comments as admin.
        if(session.isLoggedIn()) {
            userName = session.getUserDetail("fname");
            userRole = session.getUserDetail("role");
            if(userRole.isEmpty()) {
                userRole = "student";
            }
        } else {
            userName = "";
            userRole = "student";
        }

        suggestAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, suggestions);

        // Runs before a fetched discussion exists. The adapter is built in the callback, and
        // LoadDiscussionTask calls this again after its own fetch so blocked users get marked on
        // the loaded data.
        loadBlockedUsers();

        commentInput.setAdapter(suggestAdapter);
        // Kept for locally added comments. Unlike the URLs built in parseDiscussion, it carries no
        // viewer userId query.
        String urlOfPhoto = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + applicationLevel.getUserId() + "/thumb";
        avatarUrl = urlOfPhoto;

        Glide.with(this)
                .load(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + applicationLevel.getUserId() + "/thumb")
                .apply(RequestOptions.circleCropTransform())
                .error(DrawableRes.avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(avatarImg);

        Intent intent  = getIntent();
        // There are two entry modes: a serialized DiscussionEntity under comments_data, or only a
        // post_id that is fetched from the server.
        if(intent.hasExtra("comments_data") == true) {
            discussion = (DiscussionEntity) intent.getSerializableExtra("comments_data");
            if(intent.hasExtra("COURSE_ID")) {
                courseId = intent.getStringExtra("COURSE_ID");
                itemId = intent.getStringExtra("ITEM_ID");
                courseDownloaded = intent.getBooleanExtra("IS_COURSE_DOWNLOADED", false);
                inCourse = true;
            }
            if(intent.hasExtra("IS_SAMPLE")) {
                isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            }

            // A null or empty comment list shows the placeholder text; CommentPostTask hides it
            // again after the first successful post.
            if(discussion.getComments() == null || discussion.getComments().size() == 0) {
                noCommentView.setVisibility(View.VISIBLE);
            }
        } else {
            String feedId = intent.getStringExtra("post_id");
            loadPost(feedId);
        }

        postButton.setOnClickListener(this::onPostClicked);


        // Keeps the post button enabled and blue only while the input holds at least one
        // character, spaces included; onPostClicked applies the real minimum.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = commentInput.length();
                if (count>0) {
                    postButton.setTextColor(getResources().getColor(ColorRes.galridex_blue));
                    postButton.setEnabled(true);

                } else {
                    postButton.setEnabled(false);
                    postButton.setTextColor(getResources().getColor(ColorRes.imgColorGray));
                }
            }
        });
        commentInput.setOnItemClickListener(this::onSuggestionPicked);
        // Uses the end of the text as the cursor, so only the last mention typed is looked up.
        // Example: "hi @jo" gives start 4, just after '@', and end 6, so the token "jo" is
        // fetched. Text without '@' gives start and end equal to its length, an empty token and no
        // fetch.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {;
                int cursorIndex = s.length();
                CharSequence toReplace = s.toString();
                int tokenStart = findTokenStart2(toReplace, cursorIndex,'@');
                int tokenEnd = findTokenEnd2(toReplace, tokenStart);
                CharSequence token = s.subSequence(tokenStart, tokenEnd);
                // A single character after '@' is not looked up; two or more start a fetch, and
                // the old suggestions are cleared first.
                if(!TextUtils.isEmpty(token) && token.length() > 1) {
                    suggestions.clear();
                    fetchSuggestions(token.toString());
                }
            }
        });

        // Tells MultiAutoCompleteTextView which span a picked suggestion replaces: from just after
        // the nearest '@' before the cursor up to the next space.
        commentInput.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence charSequence, int cursor) {
                int i = cursor;

                // Walks left until the character before i is '@'. If there is none, the cursor
                // itself is returned, which gives an empty token, so a completion inserts text
                // rather than replacing any.
                while (i > 0 && charSequence.charAt(i - 1) != '@') {
                    i--;
                }
                if (i < 1 || charSequence.charAt(i - 1) != '@') {
                    return cursor;
                }


                return i;
            }

            @Override
            public int findTokenEnd(CharSequence charSequence, int cursor) {
                // Scans right from the token start to the first space, or to the end of the text
                // if there is none. Example: "@jo bob" from 1 stops at 3.
                int len = charSequence.length();

                int i = cursor;

                while(i < len) {
                    char c = charSequence.charAt(i);
                    if(c == ' ') {
                        return i;
                    } else {
                        ++i;
                    }
                }
                return len;

            }

            @Override
            public CharSequence terminateToken(CharSequence charSequence) {
                // Steps back over trailing spaces of the picked name before choosing how to end
                // the token.
                int i = charSequence.length();
                while (i > 0 && charSequence.charAt(i - 1) == ' ') {
                    i--;
                }

                if ( i > 0 && charSequence.charAt(i - 1) == ' ') {
                    return charSequence;
                } else {
                    // A styled suggestion gets one trailing space, and its spans are copied onto
                    // the new text.
                    if (charSequence instanceof Spanned) {
                        SpannableString spannableString = new SpannableString(((Spanned) charSequence) + " ");


                        TextUtils.copySpansFrom((Spanned) charSequence, 0, charSequence.length(), Object.class, spannableString, 0);
                        return spannableString;
                    } else {
                        // Plain suggestion: append a space and show the picked name in bold
                        SpannableString spannableString = new SpannableString(charSequence + " ");
                        // The bold span covers the name plus the added space. As an exclusive span,
                        // text typed later next to it is not bolded.
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, charSequence.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return spannableString;
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancels any running task so no callback touches views of a destroyed activity.
        if (commentTask != null) {
            commentTask.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
        // Dismisses a visible dialog so it is not left attached to the destroyed window, and drops
        // the reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    private void onBackButtonClicked(View view) {
        this.onBackPressed();

    }

    private void onAddImageClicked(View view) {
        this.launchImagePicker();
    }
    private void onPostClicked(View view) {
        // Sample mode and guest users are refused first; only a logged-in user reaches the length
        // checks.
        if(isSample) {
            Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.enroll_in_course_alert, "enroll_in_course_alert"),Toast.LENGTH_SHORT).show();
        } else if(session.isLoggedIn()) {
            // The organisation sets the minimum, defaulting to 1, and spaces are removed before
            // counting. Example: "a b" with a minimum of 3 counts as "ab", length 2, so the
            // minimum-length toast is shown.
            int minCommentChars = session.getOrganisationConfig().optInt("minCharLimitDiscussion", 1);
            SpannableString commentText = new SpannableString(commentInput.getText());
            if(commentText.length() > 0) {
                if(commentText.toString().replace(" ", "").length() >= minCommentChars) {
                    // extractHashtags must run first, because CommentPostTask reads hashTags when
                    // it builds the request. Html.toHtml keeps spans such as the bold mention, and
                    // linkifyUrls then wraps plain URLs in anchors.
                    extractHashtags(commentText.toString());
                    postComment(linkifyUrls(Html.toHtml(commentText)));
                } else {
                    Toast.makeText(this, applicationLevel.getFormattedString(StringRes.comments_minimum_character_msg, "comments_minimum_character_msg", minCommentChars), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.please_write_something, "please_write_something"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.post_comment_login_alert, "post_comment_login_alert"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Visits userIdToName in map order and removes every entry before the first whose name equals
     * the pick, ignoring case. It tags that entry's id and stops, so later entries remain.
     */
    private void onSuggestionPicked(AdapterView<?> parent, View view, int position, long id) {
        String pickedItem = suggestAdapter.getItem(position).toString();
        // Drop entries that do not match the picked name; tag the user id of the first match
        Iterator it = userIdToName.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String name = pair.getValue().toString();
            String userId = pair.getKey().toString();
            if(!name.equalsIgnoreCase(pickedItem)) {
                it.remove();
            } else {
                // The duplicate check searches the array's JSON text, so an id whose text already
                // appears there is not added again.
                if(!taggedUsers.toString().contains(userId)) {
                    taggedUsers.put(userId);
                }
                break;
            }
        }
    }

    /**
     * Cancels a lookup still in flight so an older reply cannot overwrite newer suggestions.
     */
    private void fetchSuggestions(String name) {
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
        suggestTask = new SuggestUsersTask();
        suggestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }

    /**
     * Parses the feed reply into discussion and its CommentsEntity list. Dates are converted to
     * relative text, and hashtags in post and comment HTML become links. Any missing required key
     * throws JSONException to the caller.
     */
    private void parseDiscussion(String responseBody) throws JSONException {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        // The pattern ends in a literal 'Z', so the zone must be set to UTC explicitly or the time
        // would be read as local.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        JSONObject jsonbody = new JSONObject(responseBody);
        JSONArray jsonResponseArray = jsonbody.getJSONArray("data");
        // Each entry of data writes a new DiscussionEntity into the field, so after the loop it
        // holds the last entry. An empty array leaves the earlier value in place.
        for(int x = 0; x < jsonResponseArray.length(); x++) {
            discussion = new DiscussionEntity();
            JSONObject discussionObj = jsonResponseArray.getJSONObject(x);
            discussion.setFeedId(discussionObj.getString("_id"));
            discussion.setPinned(discussionObj.optBoolean("isPinned", false));
            discussion.setPostHtml(linkifyHashtags(discussionObj.getString("post-html-text")));
            discussion.setOwnerId(discussionObj.getString("ownerId"));
            // The image URL carries the viewer's id as userId, the same way each comment's image
            // URL does below.
            discussion.setProfileImageUrl(
                    ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) +
                            "profile/" +
                            discussionObj.getString("ownerId") +
                            "/thumb?userId=" + applicationLevel.getUserId()
            );
            // Missing owner fields fall back to "User" for the name and "student" for the role.
            // Any role other than student marks the post as admin, ignoring case.
            String authorName = discussionObj.getJSONObject("owner-info").optString("fname", "User");

            discussion.setName(authorName);
            String role = discussionObj.getJSONObject("owner-info").optString("role", "student");
            discussion.setIsAdmin(!role.equalsIgnoreCase("student"));
            String timestamp = discussionObj.getJSONObject("createdDate").getString("$date");

            // AppUtility.timeAgo turns the ISO timestamp into relative text using the UTC
            // formatter built above.
            String date = AppUtility.timeAgo(timestamp, simpleDateFormat);
            discussion.setCreatedDate(date);
            ArrayList<CommentsEntity> cmts = new ArrayList<CommentsEntity>();
            // With no comments key the post gets an empty list, which later shows the no-comment
            // placeholder.
            if(discussionObj.has("comments")) {
                JSONArray commentsArray = discussionObj.getJSONArray("comments");
                for (int i = 0; i < commentsArray.length(); i++) {
                    CommentsEntity cmt = new CommentsEntity();
                    JSONObject commentObj = commentsArray.getJSONObject(i);
                    cmt.setName(commentObj.getJSONObject("comment-owner-info").optString("fname", ""));

                    String role2 = commentObj.getJSONObject("comment-owner-info").optString("role", "student");
                    cmt.setIsAdmin(!role2.equalsIgnoreCase("student"));

                    cmt.setCommentId(commentObj.getString("_id"));

                    cmt.setCommentHtml(linkifyHashtags(commentObj.getString("comment-html-text")));

                    String commentTimeStamp = commentObj.getJSONObject("createdDate").getString("$date");

                    String commentDate = AppUtility.timeAgo(commentTimeStamp, simpleDateFormat);
                    cmt.setTime(commentDate);
                    cmt.setUserId(commentObj.getString("userId"));
                    String commenterImageUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + commentObj.getString("userId") + "/thumb" + "?userId=" + applicationLevel.getUserId();
                    cmt.setProfileUrl(commenterImageUrl);
                    cmts.add(cmt);
                }
            }
            discussion.setComments(cmts);
        }

    }

    /**
     * Turns each hashtag in the HTML into an anchor on the sphashtag scheme, so the app can handle
     * taps on it.
     */
    private String linkifyHashtags(String inputText) {
        Pattern pattern;
        Matcher matcher;

        // After a tag, any of these blocks a match: one of the listed symbols, or a run of '?',
        // '.' or ',' followed by a word character.
        String whiteSpace = "[~!@#$%^&*()=+_`\\-\\|\\/'\\[\\]\\{\\}]|[?.,]*\\w";
        // \B allows '#' only at the start or after a non-word character, so "a#bc" is skipped.
        // Tags need two or more lowercase letters or digits. Example: "#ab." matches, while
        // "#abc.d" and "#ab_x" do not.
        pattern = Pattern.compile("\\B#([a-z0-9]{2,})(?!"+whiteSpace+")");

        // Non-breaking space entities are turned into plain spaces first, so a tag followed by
        // "&nbsp;" still matches the pattern.
        inputText = inputText.replace("&nbsp;", " ");
        String replaceText = inputText;

        matcher = pattern.matcher(replaceText);
        String outputStr = replaceText;
        StringBuffer sb = new StringBuffer();
        while (matcher.find())
        {
            // The pattern has no spaces, so the match is "#" plus the tag; dropping '#' from it
            // gives the path segment.
            String oldStr = matcher.group().replace(" ", "");
            String newStr = "<a href='sphashtag://com.galridex.reader.activity/" + oldStr.replace("#", "") +"/" +  "'>" + oldStr + "</a>";
            // Each match is replaced only where it was found, so earlier anchors are not touched.
            // Example: "#ab" becomes an anchor that links to the hashtag path "ab/".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(newStr));

        }
        matcher.appendTail(sb);
        outputStr = sb.toString();
        return outputStr;
    }

    /**
     * Collects hashtags from the plain text into a new hashTags array for the next post, using the
     * same pattern as linkifyHashtags. No match leaves an empty array, which the post then omits.
     */
    private void extractHashtags(String inputText) {
        Pattern pattern;
        Matcher matcher;

        String whiteSpace = "[~!@#$%^&*()=+_`\\-\\|\\/'\\[\\]\\{\\}]|[?.,]*\\w";
        pattern = Pattern.compile("\\B#([a-z0-9]{2,})(?!"+whiteSpace+")");

        String replaceText = inputText;

        matcher = pattern.matcher(replaceText);

        this.hashTags = new JSONArray();

        while (matcher.find())
        {
            // Stores the tag without '#'. Example: "#ab" is stored as "ab".
            String extracted = matcher.group().trim().replace("#", "");
            this.hashTags.put(extracted);
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks before taking the picked image.
     */
    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        this.startActivityForResult(intent, 1);
    }

    /**
     * Replaces any post still in flight with a new CommentPostTask on the thread pool, passing the
     * finished comment HTML.
     */
    public void postComment(String commentHtml) {
        if (commentTask != null) {
            commentTask.cancel(true);
        }
        commentTask = new CommentPostTask();
        commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentHtml);
    }

    /**
     * Fetches one post by feed id on the thread pool, cancelling any earlier load.
     */
    public void loadPost(String feedId) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadDiscussionTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId);
    }

    /**
     * The lambda hands the blocked-user list to setupCommentsAdapter, which rebuilds the adapter
     * when the lookup finishes.
     */
    void loadBlockedUsers() {
        final CommentDetailActivity activity = this;
        new BlockedUsersTask(this, users -> activity.setupCommentsAdapter(users)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    /**
     * Posts the comment and returns a status string for onPostExecute: "true", "false",
     * "no_internet" or the auth-mismatch text.
     */
    public class CommentPostTask extends AsyncTask<String, Void, String> {
        /**
         * Filled from the server reply in doInBackground and read in onPostExecute to build the
         * local comment.
         */
        private String commentId;
        private String imageUrl;
        int imageHeight;
        int imageWidth;
        @Override
        protected String doInBackground(String... params) {
            if (AppUtility.isNetworkConnected(CommentDetailActivity.this)) {

                Map<String, String> headers = new HashMap<>();
                // Kept in the activity field so onPostExecute shows exactly the HTML that was
                // sent.
                commentHtml = params[0];

                JSONObject commentData = new JSONObject();
                try {
                    commentData.put("commentHtml", commentHtml);
                    if (hashTags != null && hashTags.length() > 0) {
                        commentData.put("hashTags", hashTags);
                    }
                    if (taggedUsers != null && taggedUsers.length() > 0) {
                        commentData.put("taggedUsers", taggedUsers);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The comment body, hashtags and tagged ids travel as one JSON string under
                // commentData in the map given to ApiClient. Empty arrays are left out.
                headers.put("commentData", commentData.toString());
                ApiResponse commentPostResponse = null;
                if(inCourse) {
                    headers.put("courseId", courseId);
                }

                byte[] imageBytes = null;
                // The image is taken from the preview view. If Glide has not yet set a
                // BitmapDrawable there, the post fails with "false" and nothing is sent.
                if( imageMimeType != null) {
                    if (!(commentImage.getDrawable() instanceof BitmapDrawable)) {
                        return "false";
                    }
                    Bitmap img = ((BitmapDrawable)commentImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as JPEG at quality 80, and the picked MIME type and
                    // a time-based name are sent with it.
                    img.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    imageBytes = baos.toByteArray();
                }

                try {
                    if( imageMimeType != null) {
                        // The image case uses the multipart v2 route; the text-only case posts to
                        // the v1 route.
                        commentPostResponse = ApiClient.uploadFile("v2/activities/" + discussion.getFeedId() + "/addComment", headers, imageBytes, String.format("post_%d.png", new Date().getTime()), imageMimeType);
                    } else {
                        commentPostResponse = ApiClient.doPost("activities/" + discussion.getFeedId() + "/addComment/v1", headers);
                    }

                    // The shape of a 200 reply depends on the route: JSON with an id and image
                    // details after an upload, or the comment id as the raw body otherwise.
                    if (commentPostResponse.getStatusCode() == 200) {
                        if( imageMimeType != null) {
                            JSONObject postDetail = new JSONObject(commentPostResponse.getBody());
                            commentId = postDetail.getString("id");
                            JSONArray imagesDetail = postDetail.getJSONArray("images");
                            JSONObject image = imagesDetail.getJSONObject(0);
                            // Only the first image entry is used; its stored name builds the URL,
                            // and its width and height give the list its layout size.
                            imageUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "activities/" + discussion.getFeedId() + "/comments/" + commentId + "/images/" + image.getString("name");
                            imageHeight = image.getInt("height");
                            imageWidth = image.getInt("width");
                        } else {
                            commentId = commentPostResponse.getBody();
                        }

                        // Outside a course, or in a course not downloaded, a 200 reply is enough.
                        // For a downloaded course the result also depends on re-fetching the
                        // report.
                        if(inCourse) {
                            if(courseDownloaded) {
                                JSONObject currentReport = session.getCourseReport(courseId);
                                JSONObject updateReport = new JSONObject();
                                // The stored local report fields are pushed to the server first,
                                // then the fresh report is fetched and cached.
                                updateReport.put("totalTime", currentReport.getLong("totalTime"));
                                updateReport.put("progress", currentReport.getInt("progress"));
                                updateReport.put("completed", currentReport.getBoolean("completed"));
                                updateReport.put("courseItems", currentReport.getJSONArray("courseItems"));
                                Map<String, String> params1 = new HashMap<String, String>();
                                params1.put("data", updateReport.toString());
                                ApiClient.doPost("courses/" + courseId + "/report/update", params1);
                                // The fetched report is saved with IS_REPORT_UPDATED set to false.
                                // A non-200 fetch turns the whole post result into "false" even
                                // though the comment was saved.
                                ApiResponse mResponse = ApiClient.doGet("courses/" + courseId + "/report/get", new HashMap<String, String>());
                                if (mResponse.getStatusCode() == 200) {
                                    JSONObject courseReport = new JSONObject();
                                    courseReport.put("course_id", courseId);
                                    courseReport.put("IS_REPORT_UPDATED", false);
                                    courseReport.put("report", new JSONObject(mResponse.getBody()));
                                    session.saveCourseReport(courseId, courseReport);
                                    return "true";
                                } else {
                                    return "false";
                                }
                            } else {
                                return "true";
                            }
                        } else {
                            return "true";
                        }
                    } else {
                        // This exact body is handed on so onPostExecute can send the user to log
                        // in again.
                        if( commentPostResponse.getBody().equals("Auth token do not match")){
                            return "Auth token do not match";
                        } else {
                            return "false";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return "false";
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shared with LoadDiscussionTask and built only when the field is null,
            // so its message is set by whichever task creates it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(CommentDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(StringRes.posting_comment, "posting_comment"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The field is set to null after dismissing so the next task builds a dialog with its
            // own message.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The keyboard is hidden whatever the result, before any toast or redirect.
            hideKeyboard();
            switch (result) {
                case "true":
                    // Builds the new comment locally from cached user data instead of reloading
                    // the discussion; the time shows the localized "few seconds ago" text.
                    CommentsEntity cmt = new CommentsEntity();
                    cmt.setUserId(applicationLevel.getUserId());
                    cmt.setCommentId(commentId);
                    cmt.setCommentHtml(commentHtml);
                    cmt.setProfileUrl(avatarUrl);
                    cmt.setTime(applicationLevel.getLocalizedString(StringRes.few_seconds_ago, "few_seconds_ago"));
                    cmt.setName(userName);
                    if (!userRole.equalsIgnoreCase("student")) {
                        cmt.setIsAdmin(true);
                    } else {
                        cmt.setIsAdmin(false);
                    }
                    // Clears the image preview and imageMimeType so the next post is text-only
                    // unless another image is picked.
                    if( imageMimeType != null) {
                        commentImage.setImageBitmap(null);
                        commentImage.setVisibility(View.GONE);
                        imageMimeType = null;
                        cmt.setImgUrl(imageUrl);
                        cmt.setImgHeight(imageHeight);
                        cmt.setImgWidth(imageWidth);
                    }

                    noCommentView.setVisibility(View.GONE);
                    commentsAdapter.addComment(cmt);
                    commentInput.setText("");
                    taggedUsers = new JSONArray();
                    // Hands the updated list and feed id to DiscussionFragment's static fields so
                    // the fragment can refresh that post when shown again.
                    DiscussionFragment.pendingComments = commentsAdapter.getComments();
                    DiscussionFragment.pendingFeedId = discussion.getFeedId();
                    DiscussionFragment.needsRefreshMine = true;
                    // In a course this flags CourseTocActivity2 as active; in a downloaded course
                    // it also marks the item completed in the session.
                    if(inCourse) {
                        CourseTocActivity2.isScreenActive = true;
                        if(courseDownloaded) {
                            session.markItemCompleted(courseId, itemId);
                        }
                    }
                    break;
                case "Auth token do not match":
                    // Cancels this task, opens the second login screen and closes this activity.
                    this.cancel(true);
                    AppUtility.redirectToSecondLogin(CommentDetailActivity.this);
                    finish();
                    break;
                case "no_internet":
                    Toast.makeText(CommentDetailActivity.this, applicationLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(CommentDetailActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Loads a single post when only post_id was passed and returns "true", "false", "no_internet"
     * or the auth-mismatch text.
     */
    public class LoadDiscussionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            if (AppUtility.isNetworkConnected(CommentDetailActivity.this)) {

                Map<String, String> headers = new HashMap<>();

                ApiResponse getDiscussionResponse = null;
                try {
                    // The request returns "false" on an I/O or state failure; the feed id forms
                    // the path.
                    getDiscussionResponse = ApiClient.doGet("/userfeed" + "/" + params[0] + "/get", headers);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                // The auth-mismatch body is checked before the status code, so it wins whatever
                // the status is.
                if (getDiscussionResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }

                if (getDiscussionResponse.getStatusCode() == 200) {
                    try {
                        parseDiscussion(getDiscussionResponse.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                // A parse error ends in "false". Otherwise the result is "true" only if some
                // DiscussionEntity is set.
                if (discussion != null) {
                    return "true";
                } else {
                    return "false";
                }
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(CommentDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(StringRes.loading, "loading"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (result) {

                case "true":
                    // Shows the loaded comments at once; the loadBlockedUsers call below replaces
                    // this adapter with one that marks blocked users.
                    commentsAdapter = new CommentsAdapter(CommentDetailActivity.this, discussion);
                    commentList.setAdapter(commentsAdapter);
                    if(discussion.getComments() == null || discussion.getComments().size() == 0) {
                        noCommentView.setVisibility(View.VISIBLE);
                    }
                    loadBlockedUsers();
                    break;
                case "Auth token do not match":
                    this.cancel(true);
                    AppUtility.redirectToSecondLogin(CommentDetailActivity.this);
                    finish();
                    break;
                case "no_internet":
                    Toast.makeText(CommentDetailActivity.this, applicationLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(CommentDetailActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Looks up users whose names match the typed mention and fills the dropdown and userIdToName
     * on the UI thread.
     */
    private class SuggestUsersTask extends AsyncTask<String, Void, Boolean> {
        private List fetchedNames;
        private Map fetchedIds;
        @Override
        protected Boolean doInBackground(String... params) {
            // The initial response stands in when the request throws, so the status check below
            // still has a value to read.
            ApiResponse mAPIResponse = new ApiResponse("", AppUtility.pendingCount);

            Map<String, String> mAuthParams = new HashMap<String, String>();
            mAuthParams.clear();
            // The lookup name is lowercased before it is sent.
            mAuthParams.put("name", params[0].toLowerCase());

            String url = useV1Api ? "activities/users/suggestions/v1" : "activities/users/suggestions";

            try {
                mAPIResponse = ApiClient.doGet(url, mAuthParams);
            } catch( IOException | IllegalStateException ex){
                ex.printStackTrace();
            }
            // On 200 it collects names and an id-to-name map, with ids trimmed. A parse failure
            // returns false and leaves fetchedNames null.
            if(mAPIResponse.getStatusCode() == 200) {
                try {
                    JSONObject payload = new JSONObject(mAPIResponse.getBody());
                    JSONArray userList = payload.getJSONArray("data");
                    List names = new ArrayList();
                    Map ids = new HashMap();
                    for (int i = 0; i < userList.length(); i++) {
                        names.add(userList.getJSONObject(i).getString("fname"));
                        ids.put(userList.getJSONObject(i).getString("_id").trim(), userList.getJSONObject(i).getString("fname"));
                    }
                    fetchedNames = names;
                    fetchedIds = ids;
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }else {
                // A non-200 reply still returns true with no names, so the dropdown is rebuilt
                // from suggestions, which afterTextChanged has just cleared.
                return true;
            }
        }

        /**
         * It runs on the UI thread through onPostExecute and does nothing once the activity is
         * finishing.
         */
        protected void onSuggestionsLoaded(Boolean result) {
            super.onPostExecute(result);
            if(isFinishing()) {
                return;
            }
            // New names replace suggestions, while ids are merged into userIdToName, so earlier
            // lookups stay available to onSuggestionPicked.
            if (fetchedNames != null) {
                suggestions.clear();
                suggestions.addAll(fetchedNames);
                userIdToName.putAll(fetchedIds);
            }
            // Refills the adapter from suggestions and opens the dropdown; a false result leaves
            // the old dropdown contents unchanged.
            if(result && suggestAdapter != null){
                suggestAdapter.clear();
                suggestAdapter.addAll(suggestions);
                suggestAdapter.notifyDataSetChanged();
                commentInput.showDropDown();
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            onSuggestionsLoaded(result);
        }
    }

    public int findTokenEnd2(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while(i < len) {
            char c = text.charAt(i);
            if(c == ' ') {
                return i;
            } else {
                ++i;
            }
        }
        return len;

    }

        /**
         * Same search as the tokenizer's findTokenStart but with the marker as a parameter: the
         * index after the nearest marker before cursor, or cursor when there is none.
         */
        public int findTokenStart2(CharSequence text, int cursor, char token) {
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != token) {
                i--;
            }
            if (i < 1 || text.charAt(i - 1) != token) {
                return cursor;
            }


            return i;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code is RESULT_OK only if the user selects an Image
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The URI may be null; only a non-null image updates the preview and the MIME type.
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                //get image mime type!!
                imageMimeType = this.getContentResolver().getType(selectedImage);
                // Loads the image as a bitmap with both caches skipped, so CommentPostTask can
                // read a BitmapDrawable from the view.
                Glide.with(this)
                        .asBitmap()
                        .load(selectedImage).fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(commentImage);

                // The preview is shown at once, though the bitmap is set only when Glide finishes;
                // posting before then fails with "false".
                commentImage.setVisibility(View.VISIBLE);

                // Clears focus from the input after a pick.
                commentInput.clearFocus();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps each URL match in an anchor whose href and text are the matched string. The pattern's
     * trailing group stops at whitespace or '<', so following text and tags stay outside the
     * link.
     */
    public String linkifyUrls(String input) {
        Pattern pattern;
        Matcher matcher;

        // Runs on HTML from Html.toHtml. The unescaped '.' matches any character, and the optional
        // tail stops before whitespace or '<'.
        pattern = Pattern.compile("(https?|ftp)://(www\\d?|[a-zA-Z0-9]+)?.[a-zA-Z0-9-]+(\\:|.)([a-zA-Z0-9.]+|(\\d+)?)([/?:][^\\s<]*)?");

        matcher = pattern.matcher(input);

        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
            String match = matcher.group(0);
            // quoteReplacement makes '$' or '\' in a URL go in literally instead of being read as
            // group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href='" + match + "'>" + match + "</a>"));
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

}
