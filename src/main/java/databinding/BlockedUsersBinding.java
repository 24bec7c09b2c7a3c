package databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the block / unblock sheet (fragment_block_user_bottom_sheet): its icon, title,
 * message and action button, in the container whose height the sheet opens to.
 */
public abstract class BlockedUsersBinding extends ViewDataBinding {
    @NonNull public final AppCompatTextView actionButton;
    @NonNull public final ViewGroup container;
    @NonNull public final AppCompatImageView icon;
    @NonNull public final AppCompatTextView messageText;
    @NonNull public final AppCompatTextView titleText;

    protected BlockedUsersBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView actionButton,
            ViewGroup container, AppCompatImageView icon, AppCompatTextView messageText, AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.container = container;
        this.icon = icon;
        this.messageText = messageText;
        this.titleText = titleText;
    }
}
