// Stands in for the Fetch2 download manager's Extras (not served): string extras kept with a download
// request.
package com.tonyodev.fetch2core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Extras {

    private final Map<String, String> map;

    public Extras(Map<String, String> map) {
        this.map = new LinkedHashMap<>(map);
    }

    public Map<String, String> getMap() {
        return Collections.unmodifiableMap(map);
    }
}
