/*
 * Reports a feed post for abuse on a background thread, then shows the outcome on the UI thread.
 * reportPost returns "true", "false", "no_internet", or the token-mismatch message.
 * handleReportResult maps each of these to a success sheet, a toast, or a login redirect that also
 * closes the screen.
 */
package com.galridex.reader.utility;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.BlockReportFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.StringRes;

public class PostReportTask extends AsyncTask {

    public PostReportTask(Context context) {
        this.context = context;
    }

    private final Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Expects at least three strings: params[0] is the post id used in the path, params[1] an
     * optional course id and params[2] the reason. The connectivity check uses the context given
     * to the constructor.
     */
    protected String reportPost(String... params) {
        if (AppUtils.isNetworkConnected(context)) {
            String result;
            Map<String, String> queryMap = new HashMap<String, String>();
            ApiResponse response;
            try {
                // The course id is sent only when it is neither null nor empty.
                if (!TextUtils.isEmpty(params[1])) {
                    queryMap.put("courseId", params[1]);
                }
                queryMap.put("reason", params[2]);
                queryMap.put("userId", ApplicationLevel.getInstance().getUserId());
                response = ApiClient.doPost("/feeds/" + params[0] + "/reportabuse", queryMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                return "false";
            }
            // Checked before the status code, so the token-mismatch message takes priority over
            // any status.
            if (response.getBody().equals("Auth token do not match")) {
                return "Auth token do not match";
            }
            if (response.getStatusCode() == 200) {
                result = "true";
            } else {
                result = "false";
            }

            return result;
        } else {
            return "no_internet";
        }
    }

    protected void handleReportResult(String result) {
        super.onPostExecute(result);

        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        switch (result) {
            case "true":
                BlockReportFragment blockReportSheet = new BlockReportFragment();
                blockReportSheet.setCancelable(false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_POST_REPORTED_SUCCESS", true);
                blockReportSheet.setArguments(bundle);
                // The cast requires the context to be an AppCompatActivity. The sheet receives the
                // post-success flag and cannot be dismissed by cancel.
                blockReportSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
                break;

            case "no_internet":
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                break;
            // Cancels the task, starts the login redirect, and finishes the screen. The context
            // must be an Activity.
            case "Auth token do not match":
                cancel(true);
                AppUtils.redirectToSecondLogin(context);
                ((Activity) context).finish();
                break;
            default:
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected Object doInBackground(Object[] param) {
        // Converts the raw arguments to String[]. This throws ArrayStoreException if any argument
        // is not a String.
        return this.reportPost(java.util.Arrays.copyOf(param, param.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleReportResult((String) result);
    }
}
