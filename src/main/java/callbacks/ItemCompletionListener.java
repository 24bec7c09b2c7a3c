package callbacks;

import callback.ActivityCallbacks;

/**
 * A screen that reports an item's time and completion through CourseItemCompletionTask: it shows
 * its own progress and no-connection states, which the task reports as started and no internet.
 */
public interface ItemCompletionListener extends ActivityCallbacks {

    void showProgress();

    void showNoInternet();

    @Override
    default void onTaskStarted() {
        showProgress();
    }

    @Override
    default void onNoInternet() {
        showNoInternet();
    }
}
