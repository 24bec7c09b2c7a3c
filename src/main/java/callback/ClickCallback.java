package callback;

import android.view.View;

/**
 * The click listener that a data-binding build generates for a layout's click expressions: it
 * hands each click on to the binding with the id of the expression that asked for it.
 */
public final class ClickCallback implements View.OnClickListener {

    public interface Listener {
        void onClick(int sourceId, View view);
    }

    private final Listener listener;
    private final int sourceId;

    public ClickCallback(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }
}
