package callback;

/**
 * What a background course task (marking an item completed, syncing time spent) reports back to
 * the screen that started it.
 */
public interface ActivityCallbacks {

    /** The task has started its request. */
    default void onTaskStarted() {
    }

    /** The server marked the item of the course completed. */
    void onItemCompleted(String courseId, String itemId);

    /** The task failed; the message can be shown as it is. */
    void onError(String error);

    /** The task found no connection. */
    void onNoInternet();
}
