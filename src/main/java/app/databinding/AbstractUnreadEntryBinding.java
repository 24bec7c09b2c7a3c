package app.databinding;

import android.view.View;

import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of a channel-list entity row (item_channel_entity), in the order UnreadEntryBinding hands them over.
 */
public abstract class AbstractUnreadEntryBinding extends ViewDataBinding {
    @NonNull public final FrameLayout icUnread;
    @NonNull public final AppCompatImageView ivArrow;
    @NonNull public final AppCompatTextView txtEntity;
    @NonNull public final AppCompatTextView txtUnreadCount;
    @NonNull public final View viewMention;

    protected AbstractUnreadEntryBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout icUnread, AppCompatImageView ivArrow, AppCompatTextView txtEntity, AppCompatTextView txtUnreadCount, View viewMention) {
        super(bindingComponent, root, localFieldCount);
        this.icUnread = icUnread;
        this.ivArrow = ivArrow;
        this.txtEntity = txtEntity;
        this.txtUnreadCount = txtUnreadCount;
        this.viewMention = viewMention;
    }
}
