/*
 * Fetches a list of blocked users from the server off the main thread and passes the parsed list
 * to a listener. doInBackground runs fetchBlockedUsers, which returns either the raw response body
 * or one of two marker strings, "no_internet" or "false". onPostExecute then passes that string to
 * handleResult on the UI thread, which either parses it with Gson or shows a localized error
 * toast.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galridex.applicationlevel.ApplicationLevel;
import app.community.model.BlockedUserList;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.StringRes;

import java.io.IOException;
import java.util.HashMap;

public class BlockedUsersTask extends AsyncTask {
    private final Context context;
    /**
     * Called from handleResult only when the body parses, and never on the two failure markers.
     */
    BlockedUsersListener listener;

    public interface BlockedUsersListener {
        void onBlockedUsersLoaded(BlockedUserList list);
    }

    public BlockedUsersTask(Context context, BlockedUsersListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchBlockedUsers();
    }

    /**
     * The varargs are not read. The request posts an empty form body to "users/blocked". With no
     * network it returns "no_internet" before any request is made.
     */
    protected String fetchBlockedUsers(String... uris) {
        if (!AppUtils.isNetworkConnected(context)) {
            return "no_internet";
        }

        // Starting value kept if doPost throws, so the status check below still has an object to
        // read.
        ApiResponse response = new ApiResponse("", AppUtils.pendingCount);

        try {
            HashMap<String, String> body = new HashMap<>();
            response = ApiClient.doPost("users/blocked", body);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only a 200 status yields the body; any other status, or a call that threw, returns
        // "false".
        if (response.getStatusCode() == 200) {
            return response.getBody();
        }
        return "false";
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        ApplicationLevel level = ApplicationLevel.getInstance();
        // "false" is compared ignoring case, so a body of "FALSE" also shows the toast. Malformed
        // JSON is only logged: the listener is not called and no toast appears.
        if (!result.equalsIgnoreCase("false") && !result.equals("no_internet")) {
            try {
                BlockedUserList blockedList = new Gson().fromJson(result, BlockedUserList.class);
                listener.onBlockedUsersLoaded(blockedList);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, level.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
        }
    }
}
