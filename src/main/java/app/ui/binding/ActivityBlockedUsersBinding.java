/*
 * Wraps the activity_blocked_users layout in a data binding that exposes four child views as final
 * fields. The static inflate methods hand the layout to ViewDataBinding.inflateInternal, which
 * builds a concrete subclass and returns it through this abstract type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityBlockedUsersBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final ErrorMessageBinding toolbar;

    @NonNull
    public final RecyclerView usersList;

    @NonNull
    public final AppCompatTextView emptyText;

    /**
     * Called only by a subclass, which supplies the views it found; the base constructor gets the
     * binding component, the root and the number of observed local fields.
     */
    protected ActivityBlockedUsersBinding(@NonNull Object _bindingComponent,
            @NonNull View _root, int _localFieldCount, @NonNull AppCompatImageView backButton,
            @NonNull ErrorMessageBinding toolbar, @NonNull RecyclerView usersList,
            @NonNull AppCompatTextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.toolbar = toolbar;
        this.usersList = usersList;
        this.emptyText = emptyText;
    }

    @NonNull
    public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component passed on below is what
        // inflateInternal receives.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with a null parent and without attaching, so the caller must add the returned
        // root itself; the cast holds only if the layout's generated binding extends this class.
        return (ActivityBlockedUsersBinding)ViewDataBinding.inflateInternal(inflater, resources.LayoutRes.activity_blocked_users, null, false, bindingComponent);
    }
}
