// Stands in for greenrobot's EventBus where the code names it events.EventDispatcher
// (getInstance is EventBus.getDefault); hands on to the real bus.
package events;

import org.greenrobot.eventbus.EventBus;

public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
