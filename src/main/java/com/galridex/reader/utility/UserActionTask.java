/*
 * Posts a user action to the server on a background thread and reports failures on the UI thread.
 * Success is silent; "no_internet" and "false" each show a long toast.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.StringRes;

public class UserActionTask extends AsyncTask {

    private final Context context;

    public UserActionTask(Context context) {
        this.context = context;
    }

    /**
     * Posts to users/params[0]/params[1] with an empty body map. If the call throws IOException,
     * the placeholder response created above is what the status check reads.
     */
    protected String performUserAction(String... params) {

        if(!AppUtils.isNetworkConnected(context)) {
            return "no_internet";
        }
        String result = "";
        ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
        Map<String, String> queryMap = new HashMap<>();
        try {
            response = ApiClient.doPost("users/" + params[0] + "/" + params[1], queryMap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(response.getStatusCode() == 200) result = "true"; else result = "false";
        return result;
    }

    protected void handleUserResult(String result) {
        super.onPostExecute(result);
        ApplicationLevel m = ApplicationLevel.getInstance();
        // The check ignores case, and a "true" result shows nothing.
        if(!result.equalsIgnoreCase("true")) {
            if(result.equalsIgnoreCase("no_internet")) {
                Toast.makeText(this.context, m.getLocalizedString(StringRes.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.context, m.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }

    protected Object doInBackground(Object[] param) {
        // Needs at least two String arguments, the user id and the action path segment.
        return this.performUserAction(Arrays.copyOf(param, param.length, String[].class));
    }

    protected void onPostExecute(Object result) {
        this.handleUserResult((String) result);
    }
}
