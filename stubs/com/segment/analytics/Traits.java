// Stands in for Segment's user traits (com.segment.analytics.Traits): a plain map.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Traits extends LinkedHashMap<String, Object> {

    public Traits putName(String name) {
        put("name", name);
        return this;
    }

    public Traits putEmail(String email) {
        put("email", email);
        return this;
    }

    public Traits putPhone(String phone) {
        put("phone", phone);
        return this;
    }

    public Traits putCreatedAt(String createdAt) {
        put("createdAt", createdAt);
        return this;
    }
}
