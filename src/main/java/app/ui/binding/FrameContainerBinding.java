/*
 * Abstract data-binding base exposing a RelativeLayout, a FrameLayout and a text label from one
 * layout. It has no inflate helpers, so a concrete subclass must find the views and pass them in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public abstract class FrameContainerBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final AppCompatTextView label;

    /**
     * Parameters arrive as frame, container, label, which differs from the field declaration
     * order; a subclass must pass them in this parameter order.
     */
    protected FrameContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frame
        , RelativeLayout container
        , AppCompatTextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
        this.container = container;
        this.label = label;
    }

}
