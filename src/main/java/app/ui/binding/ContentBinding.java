/*
 * Abstract data-binding base for a layout with two buttons, an image, three groups, two lists,
 * five text views and a divider, all exposed as final fields. It also carries a LivePollViewModel
 * variable: storage and getter live here, while the setter is left to the subclass. getViewModel
 * returns whatever that setter last stored in mViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.LivePollViewModel;

public abstract class ContentBinding extends ViewDataBinding {
    @NonNull public final Button primaryButton;

    @NonNull public final Button secondaryButton;

    @NonNull public final ConstraintLayout container;

    @NonNull public final ImageView image;

    @NonNull public final Group contentGroup;

    @NonNull public final Group emptyGroup;

    @NonNull public final Group errorGroup;

    @NonNull public final RecyclerView list;

    @NonNull public final RecyclerView secondList;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    @NonNull public final TextView detailText;

    @NonNull public final TextView statusText;

    @NonNull public final TextView footerText;

    @NonNull public final View divider;

    /**
     * Protected so the subclass's setViewModel can assign it; it stays null until then.
     */
    protected LivePollViewModel mViewModel;

    /**
     * Forwards the component, root and observed-field count to ViewDataBinding, then stores the
     * fifteen views as given.
     */
    protected ContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button primaryButton, Button secondaryButton, ConstraintLayout container,
            ImageView image, Group contentGroup, Group emptyGroup, Group errorGroup,
            RecyclerView list, RecyclerView secondList, TextView titleText, TextView subtitleText,
            TextView detailText, TextView statusText, TextView footerText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.container = container;
        this.image = image;
        this.contentGroup = contentGroup;
        this.emptyGroup = emptyGroup;
        this.errorGroup = errorGroup;
        this.list = list;
        this.secondList = secondList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.footerText = footerText;
        this.divider = divider;
    }

    public abstract void setViewModel(@Nullable LivePollViewModel viewModel);

    /**
     * Returns mViewModel as last stored. It is null when no model was set or when null was passed.
     */
    @Nullable
    public LivePollViewModel getViewModel() {
        return mViewModel;
    }
}
