package callbacks;

import callback.ActivityCallbacks;

/**
 * A screen that reports an item's time and completion through CourseItemCompletionTask under its
 * own names: progress, no connection and item marked, which the task reports as started, no
 * internet and item completed.
 */
public interface ItemCompletionListener extends ActivityCallbacks {

    void showProgress();

    void showNoInternet();

    void onItemMarked(String courseId, String itemId);

    @Override
    default void onTaskStarted() {
        showProgress();
    }

    @Override
    default void onNoInternet() {
        showNoInternet();
    }

    @Override
    default void onItemCompleted(String courseId, String itemId) {
        onItemMarked(courseId, itemId);
    }
}
