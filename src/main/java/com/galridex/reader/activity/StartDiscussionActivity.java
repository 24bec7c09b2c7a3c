/*
 * Sends a new discussion post from a background task and reports the result on the UI thread. A
 * tap on the post button trims the text, rejects it with a toast if empty, disables the button and
 * starts PostTask. PostTask checks the network, builds the JSON, collects any hashtags and posts
 * to activities/add. On success it marks both DiscussionFragment feeds for refresh and closes. On
 * failure it re-enables the button and shows an error toast, so the user can try again with the
 * same text.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.R;
import com.galridex.reader.utility.AppUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.StringRes;

/**
 * Writes a new discussion post. The text goes to activities/add as the JSON string "postData"
 * (postHtml and the #hashtags found in it), with the course, item and circle when the post is made
 * inside a course; the screen closes once the post is saved.
 */
public class StartDiscussionActivity extends AppCompatActivity {

    private EditText postText;
    private Button postButton;
    private ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_discussion);
        appLevel = ApplicationLevel.getInstance();

        postText = findViewById(R.id.post_text);
        postButton = findViewById(R.id.post_button);
        ImageView profilePic = findViewById(R.id.profile_pic);
        // The picture is optional; without this extra the image view keeps whatever the layout
        // gives it.
        String profileUrl = getIntent().getStringExtra("profile_url");
        if (profileUrl != null) {
            Glide.with(this).load(profileUrl).into(profilePic);
        }
        postButton.setOnClickListener(v -> {
            String text = postText.getText().toString().trim();
            // The text was trimmed first, so a post made only of spaces or newlines counts as
            // empty.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, appLevel.getLocalizedString(StringRes.please_write_something, "please_write_something"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Stays disabled while the request runs, so repeated taps cannot send duplicate posts.
            // Only the failure path re-enables it.
            postButton.setEnabled(false);
            new PostTask().execute(text);
        });
    }

    private class PostTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // With no connection the result is the same false as a server error, so the user sees
            // the same toast.
            if (!AppUtility.isNetworkConnected(StartDiscussionActivity.this)) {
                return false;
            }
            try {
                JSONObject postData = new JSONObject();
                postData.put("postHtml", params[0]);
                JSONArray hashTags = new JSONArray();
                // Captures the word characters after each "#". For example, "Try #java and
                // #c_sharp!" gives ["java", "c_sharp"]. A lone "#" gives nothing, and repeated
                // tags are kept twice.
                Matcher matcher = Pattern.compile("#(\\w+)").matcher(params[0]);
                while (matcher.find()) {
                    hashTags.put(matcher.group(1));
                }
                // The hashTags key is added only when at least one tag was found.
                if (hashTags.length() > 0) {
                    postData.put("hashTags", hashTags);
                }
                Map<String, String> request = new HashMap<>();
                // postData is sent as a string holding the JSON text, not as a nested object.
                request.put("postData", postData.toString());
                // The course, item and circle ids are sent only for posts started from a course.
                if (getIntent().getBooleanExtra("IS_FROM_COURSE", false)) {
                    putIfPresent(request, "courseId", getIntent().getStringExtra("COURSE_ID"));
                    putIfPresent(request, "itemId", getIntent().getStringExtra("ITEM_ID"));
                    putIfPresent(request, "circleId", getIntent().getStringExtra("CIRCLE_ID"));
                }
                ApiResponse response = ApiClient.doPost("activities/add", request);
                // Only status 200 counts as saved; any other status leads to the error path.
                return response.getStatusCode() == 200;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean posted) {
            if (posted) {
                // the feeds show the new post when they come back into view
                com.galridex.reader.fragments.DiscussionFragment.needsRefreshAll = true;
                com.galridex.reader.fragments.DiscussionFragment.needsRefreshMine = true;
                finish();
            } else {
                postButton.setEnabled(true);
                Toast.makeText(StartDiscussionActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A missing extra is left out of the request instead of being sent as null.
     */
    private static void putIfPresent(Map<String, String> request, String key, String value) {
        if (value != null) {
            request.put(key, value);
        }
    }
}
