/*
 * Declares a data binding with two views, a LinearLayoutCompat named rootLayout and a
 * RecyclerView. Both are set once by the protected constructor from whatever a subclass passes,
 * after the three arguments go to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayoutCompat rootLayout;

    @NonNull
    public final RecyclerView itemsRecycler;

    protected RecyclerBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                              @NonNull final LinearLayoutCompat rootLayout,
                              @NonNull final RecyclerView itemsRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.itemsRecycler = itemsRecycler;
    }

}
