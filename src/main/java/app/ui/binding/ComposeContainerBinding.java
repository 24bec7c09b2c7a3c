/*
 * Abstract data binding base that holds a ConstraintLayout and a ComposeView as public final
 * fields for a subclass to fill.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ComposeContainerBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ComposeView composeView;

    /**
     * The subclass supplies the two views and its local field count, which is passed unchanged to
     * ViewDataBinding.
     */
    protected ComposeContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout containerLayout, ComposeView composeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.composeView = composeView;
    }
}
