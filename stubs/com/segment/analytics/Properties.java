// Stands in for Segment's event properties (com.segment.analytics.Properties): a plain map.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {

    public Properties putValue(String key, Object value) {
        put(key, value);
        return this;
    }
}
