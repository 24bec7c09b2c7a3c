/*
 * Gives typed access to the five views of a channel-list entity row, plus a static inflate that
 * builds the row through data binding. The concrete binding fills the final fields through the
 * protected constructor, and callers get an instance from inflate and then read its fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

/**
 * The views of a channel-list entity row (item_channel_entity), in the order UnreadEntryBinding hands them over:
 * the entity's title (txt_entity) and its unread dot (ic_unread) under the names EntityAdapter reads.
 */
public abstract class AbstractUnreadEntryBinding extends ViewDataBinding {
    @NonNull public final FrameLayout unreadDot;
    @NonNull public final AppCompatImageView ivArrow;
    @NonNull public final AppCompatTextView txtTitle;
    @NonNull public final AppCompatTextView txtUnreadCount;
    @NonNull public final View viewMention;

    protected AbstractUnreadEntryBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout unreadDot, AppCompatImageView ivArrow, AppCompatTextView txtTitle, AppCompatTextView txtUnreadCount, View viewMention) {
        super(bindingComponent, root, localFieldCount);
        this.unreadDot = unreadDot;
        this.ivArrow = ivArrow;
        this.txtTitle = txtTitle;
        this.txtUnreadCount = txtUnreadCount;
        this.viewMention = viewMention;
    }

    public static AbstractUnreadEntryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil returns the binding it creates for this layout id. The generic return is
        // cast to this abstract type, so the binding made for the layout must extend this class,
        // or the caller gets a ClassCastException.
        return DataBindingUtil.inflate(inflater, LayoutIds.item_channel_entity, root, attachToRoot);
    }
}
