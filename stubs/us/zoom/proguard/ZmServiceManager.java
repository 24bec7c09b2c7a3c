// Stands in for the meeting SDK's service registry (us.zoom.proguard.ZmServiceManager; not served):
// services registered by their interface; the meeting stand-in registers none.
package us.zoom.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ZmServiceManager {

    private static final ZmServiceManager INSTANCE = new ZmServiceManager();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ZmServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }
}
