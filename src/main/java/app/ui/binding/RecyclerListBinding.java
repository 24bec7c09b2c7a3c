/*
 * Abstract data binding for a list screen with an empty-state nested binding, a progress bar and a
 * RecyclerView. A subclass resolves the three and passes them in with the binding component, root
 * and local field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {
    /**
     * A nested binding for an included layout, so the empty-state views are reached through its
     * own fields.
     */
    @NonNull public final NoResultBinding emptyStateBinding;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final RecyclerView recyclerView;

    protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoResultBinding emptyStateBinding, ProgressBar progressBar, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyStateBinding = emptyStateBinding;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
