// Stands in for the Facebook SDK's AppEvent: one logged event as JSON, and whether the SDK logged it by
// itself (implicit) rather than the app.
package com.facebook.appevents;

import org.json.JSONObject;

public class AppEvent {

    private final JSONObject jsonObject;
    private final boolean implicit;

    public AppEvent(JSONObject jsonObject, boolean implicit) {
        this.jsonObject = jsonObject;
        this.implicit = implicit;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isImplicit() {
        return implicit;
    }
}
