/*
 * Reports to the server that a course item was completed, along with the viewing time. The request
 * runs on a background thread, and an ActivityCallbacks listener hears the outcome on the main
 * thread. doInBackground sets the success and errorMessage fields and returns "true", "false" or
 * "no_internet". onPostExecute reads all three to choose the callback.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ActivityCallbacks;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import res.StringRes;

public class CourseItemCompletionTask extends AsyncTask<Void, String, String> {
    private final ActivityCallbacks listener;
    private final Context context;
    private final String courseId;
    private final String itemId;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the background
     * step ends.
     */
    private boolean success = false;
    private String errorMessage;
    long timeSpent;

    public CourseItemCompletionTask(ActivityCallbacks activityCallbacks, Context context, String courseId, String itemId, long viewTime) {
        this.listener = activityCallbacks;
        this.context = context;
        this.courseId = courseId;
        this.itemId = itemId;
        this.timeSpent = viewTime;
    }

    @Override
    protected String doInBackground(Void... params) {

        String responseString;
        // If the POST throws IOException, this placeholder response is kept, and its status code
        // decides the branch below.
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
        HashMap<String, String> postMap;

        if (!AppUtility.isNetworkConnected(context)) {
            responseString = "no_internet";
        } else {

            postMap = new HashMap<String, String>();
            // The time spent is sent as the "time" form value of a POST to
            // courses/{courseId}/items/{itemId}/completed.
            postMap.put("time", String.valueOf(timeSpent));

            try {
                response = ApiClient.doPost("courses/" + courseId + "/items/" + itemId + "/completed", postMap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {

                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    success = jsonObject.getBoolean("response");
                    if (!success)
                        errorMessage = jsonObject.getString("message");
                    // "true" only means the body parsed; the server's response flag, held in
                    // success, decides the callback. A body with response false but no "message"
                    // throws in getString and yields "false".
                    responseString = "true";

                } catch (JSONException e) {
                    e.printStackTrace();
                    responseString = "false";
                }

            } else {
                responseString = "false";
            }
        }
        return responseString;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.listener.onTaskStarted();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Example: status 200 with {"response":false,"message":"X"} calls onError("X"). Any
        // non-200 status, or an unparseable body, reports the generic somethingwentwrong label.
        if (result.equalsIgnoreCase("true")) {

            if (success)
                this.listener.onItemCompleted(courseId, itemId);
            else
                this.listener.onError(errorMessage);

        } else if (result.equalsIgnoreCase("no_internet")) {
            this.listener.onNoInternet();
        } else {
            this.listener.onError(ApplicationLevel.getInstance().getLabel(StringRes.somethingwentwrong, "somethingwentwrong"));
        }

    }

}
