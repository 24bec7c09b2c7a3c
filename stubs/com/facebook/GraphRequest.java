// Stands in for the Facebook SDK's GraphRequest. The Graph API can't be reached here: a "me" request
// answers with the id of the profile its access token was issued to (what the login dialog handed
// over); without a token it answers with no object and an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (accessToken == null || accessToken.getUserId() == null) {
                callback.onCompleted(null,
                        new GraphResponse(null, new FacebookException("The Graph API is not available")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                me.put("id", accessToken.getUserId());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(me, null));
        });
    }
}
