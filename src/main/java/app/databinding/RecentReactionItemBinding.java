/*
 * Exposes the reaction text and add-reaction button of the recent reaction item layout and offers
 * static inflate helpers. Both helpers end in ViewDataBinding.inflateInternal with the
 * item_recent_reactions layout, which inflates it and returns the binding registered for that
 * layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class RecentReactionItemBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageButton ibAddReaction;

    @NonNull
    public final AppCompatTextView txtReaction;

    protected RecentReactionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageButton ibAddReaction, AppCompatTextView txtReaction) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibAddReaction = ibAddReaction;
        this.txtReaction = txtReaction;
    }

    @NonNull
    public static RecentReactionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The default component is fetched here and passed on. The four-argument overload does
        // not fall back to it by itself.
        Object component = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, component);
    }

    /**
     * attachToParent is passed through, so the library attaches the view to parent only when it is
     * true. The component may be null.
     */
    @NonNull
    public static RecentReactionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object component) {
        return ViewDataBinding.<RecentReactionItemBinding>inflateInternal(inflater, app.resources2.LayoutIds.item_recent_reactions, parent, attachToParent, component);
    }
}
