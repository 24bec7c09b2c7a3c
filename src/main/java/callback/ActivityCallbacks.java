package callback;

/**
 * What a background course task (marking an item completed, syncing time spent) reports back to
 * the screen that started it. Every callback has an empty default, so a screen overrides only the
 * ones it acts on.
 */
public interface ActivityCallbacks {

    /** The task has started its request. */
    default void onTaskStarted() {}

    /** The server marked the item of the course completed. */
    default void onItemCompleted(String courseId, String itemId) {}

    /** The task failed; the message can be shown as it is. */
    default void onError(String error) {}

    /** The task found no connection. */
    default void onNoInternet() {}

    /** A task finished with nothing to report. */
    default void onEmptyEvent() {}

    /** A task finished with a result value for a user. */
    default void onTaskCompleted(String result, String userId) {}
}
