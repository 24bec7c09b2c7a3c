// Stands in for the meeting SDK's InMeetingService (us.zoom.sdk; not served): keeps the listeners
// that hear in-meeting events. Without the SDK's native media no event ever arrives.
package us.zoom.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMeetingService {

    private final List<InMeetingServiceListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(InMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public List<InMeetingServiceListener> getListeners() {
        return listeners;
    }
}
