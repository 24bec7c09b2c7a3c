package callback;

import android.view.View;

/**
 * A click on a bound view, handed to its binding with the number the binding gave that view (the
 * listener a data-binding build generates for layouts whose onClick calls a view model).
 */
public final class ClickListener implements View.OnClickListener {

    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }

    private final ClickCallback callback;
    private final int sourceId;

    public ClickListener(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onClick(sourceId, view);
    }
}
