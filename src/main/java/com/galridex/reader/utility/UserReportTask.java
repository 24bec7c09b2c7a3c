/*
 * Reports a user on a background thread, then shows a success sheet or an error toast on the UI
 * thread. reportUser returns "true", "false" or "no_internet", and handleReportResult branches on
 * those values, ignoring case.
 */
package com.galridex.reader.utility;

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

public class UserReportTask extends AsyncTask {

    private final Context context;

    public UserReportTask(Context context) {
        this.context = context;
    }

    /**
     * Expects at least three strings: params[0] is the user id in the path, params[1] an optional
     * course id and params[2] the reason. Unlike the other report tasks, it sends no user id and
     * does not check for the token-mismatch reply.
     */
    protected String reportUser(String... params) {

        if(!AppUtils.isNetworkConnected(context)) {
            return "no_internet";
        }
        String result = "";
        ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
        Map<String, String> queryMap = new HashMap<>();
        try {
            if(!TextUtils.isEmpty(params[1])) queryMap.put("courseId",params[1]);
            queryMap.put("reason",params[2]);
            response = ApiClient.doPost("users/" + params[0] + "/reportuser/", queryMap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException, the status compared here is the placeholder response's, not a
        // server reply.
        if(response.getStatusCode() == 200) result = "true"; else result = "false";
        return result;
    }

    protected void handleReportResult(String result) {
        super.onPostExecute(result);
        ApplicationLevel m = ApplicationLevel.getInstance();
        if(!result.equalsIgnoreCase("true")) {

            if (result.equalsIgnoreCase("no_internet")) {
                Toast.makeText(this.context, m.getLocalizedString(StringRes.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.context, m.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        } else {
            BlockReportFragment blockReportSheet = new BlockReportFragment();
            blockReportSheet.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_USER_REPORTED_SUCCESS",true);
            blockReportSheet.setArguments(bundle);
            // The cast requires the context to be an AppCompatActivity. The non-cancelable sheet
            // receives the user-success flag.
            blockReportSheet.show(((AppCompatActivity)context).getSupportFragmentManager(), "");
        }
    }

    protected Object doInBackground(Object[] param) {
        // Converts the raw arguments to String[]. A non-String element throws ArrayStoreException.
        return this.reportUser(java.util.Arrays.copyOf(param, param.length, String[].class));
    }

    protected void onPostExecute(Object result) {
        this.handleReportResult((String) result);
    }

}
