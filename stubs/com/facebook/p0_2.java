// Stands in for the Facebook SDK's GraphResponse under its shortened name (com.facebook.p0_2):
// b() is getError(), d() is getJSONObject().
package com.facebook;

import org.json.JSONObject;

public class p0_2 extends GraphResponse {

    public p0_2(JSONObject jsonObject, FacebookException error) {
        super(jsonObject, error);
    }

    /** getError */
    public FacebookException b() {
        return getError();
    }

    /** getJSONObject */
    public JSONObject d() {
        return getJSONObject();
    }
}
