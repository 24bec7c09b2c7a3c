// Stands in for the Fetch2 download manager's Extras under its shortened name (th.f_2, not served): string
// extras kept with a download request.
package th;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class f_2 {

    private final Map<String, String> map;

    public f_2(Map<String, String> map) {
        this.map = new LinkedHashMap<>(map);
    }

    /** getMap */
    public Map<String, String> c() {
        return Collections.unmodifiableMap(map);
    }
}
