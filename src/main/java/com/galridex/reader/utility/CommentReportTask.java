/*
 * Reports a comment for abuse on a background thread, then shows the outcome on the UI thread.
 * reportComment returns one of four strings: "true", "false", "no_internet", or the token-mismatch
 * message. handleReportResult switches on that string to show a success sheet, show a toast, or
 * send the user to login and close the screen.
 */
package com.galridex.reader.utility;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class CommentReportTask extends AsyncTask {
    private final Context context;

    public CommentReportTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Expects at least three strings: params[0] is the comment id used in the path, params[1] the
     * activity id and params[2] the reason. The current user id is added from ApplicationLevel.
     */
    protected String reportComment(String... params) {
        ApplicationLevel m = ApplicationLevel.getInstance();
        String result = "";
        if(AppUtils.isNetworkConnected(ApplicationLevel.getInstance())) {
            Map<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("activityId",params[1]);
            queryMap.put("reason", params[2]);
            queryMap.put("userId", m.getUserId());
            ApiResponse response;
            try {
                response = ApiClient.doPost("comments/" + params[0] + "/reportabuse", queryMap);
            } catch(IllegalStateException | IOException e) {
                e.printStackTrace();
                return "false";
            }
            // The body is checked before the status code, so a token-mismatch reply returns that
            // message whatever its status.
            if(response.getBody().equals("Auth token do not match")) {
                return "Auth token do not match";
            }
            if (response.getStatusCode() == 200) {
                result = "true";
            } else {
                result = "false";
            }
        } else {
            // With no connection, no request is made.
            result = "no_internet";
        }

        return result;
    }

    protected void handleReportResult(String result) {
        super.onPostExecute(result);

        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        switch(result) {
            case "true":
                BlockReportFragment blockReportSheet = new BlockReportFragment();
                blockReportSheet.setCancelable(false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_COMMENT_REPORTED_SUCCESS",true);
                blockReportSheet.setArguments(bundle);
                // The cast requires the context to be an AppCompatActivity. The non-cancelable
                // sheet receives the comment-success flag.
                blockReportSheet.show(((AppCompatActivity)context).getSupportFragmentManager(), "");

                break;

            case "no_internet":
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_SHORT).show();
                break;
            // Cancels this task, starts the login redirect, and then finishes the screen. This
            // requires the context to be an Activity.
            case "Auth token do not match":
                cancel(true);
                AppUtils.redirectToSecondLogin(context);
                ((Activity)context).finish();
                break;
            default:
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected Object doInBackground(Object[] param) {
        // Copies the raw argument array into String[]. A non-String argument makes Arrays.copyOf
        // throw ArrayStoreException.
        return this.reportComment(java.util.Arrays.copyOf(param, param.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleReportResult((String) result);
    }
}
