/*
 * Abstract data binding whose only view reference is a RelativeLayout, supplied by a subclass
 * along with the binding component, root and local field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RelativeLayoutBinding extends ViewDataBinding {
    @NonNull public final RelativeLayout rootLayout;

    protected RelativeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
