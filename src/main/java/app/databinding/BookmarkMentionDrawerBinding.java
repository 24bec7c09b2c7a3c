/*
 * Declares the view references of the bookmark and mention drawer: a close button, two label
 * groups each with a label and a count text, and an expandable list of entities. It hands these
 * references to the data binding base class and has no bindable variables or binding logic of its
 * own. BookmarkMentionDrawerBindingImpl looks the views up and passes them into the protected
 * constructor. After that every field is fixed, and callers reach the widgets only through these
 * public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

/**
 * Base class for the bookmark/mention drawer layout.
 */
public abstract class BookmarkMentionDrawerBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageButton closeDrawerButton;

    @NonNull
    public final LinearLayoutCompat bookmarkView;

    @NonNull
    public final LinearLayoutCompat mentionView;

    @NonNull
    public final ExpandableRecyclerView entitiesRecyclerView;

    @NonNull
    public final AppCompatTextView bookmarkLabel;

    @NonNull
    public final AppCompatTextView bookmarkCountText;

    @NonNull
    public final AppCompatTextView mentionLabel;

    @NonNull
    public final AppCompatTextView mentionCountText;

    /**
     * Arguments are positional and must line up with the order the subclass passes them in: both
     * view groups come before the recycler, and each label precedes its count text. The first
     * three parameters go unchanged to ViewDataBinding, where _localFieldCount is the number of
     * observable fields it tracks; the shown subclass passes 0.
     */
    protected BookmarkMentionDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           @NonNull AppCompatImageButton closeDrawerButton,
                                           @NonNull LinearLayoutCompat bookmarkView,
                                           @NonNull LinearLayoutCompat mentionView,
                                           @NonNull ExpandableRecyclerView entitiesRecyclerView,
                                           @NonNull AppCompatTextView bookmarkLabel,
                                           @NonNull AppCompatTextView bookmarkCountText,
                                           @NonNull AppCompatTextView mentionLabel,
                                           @NonNull AppCompatTextView mentionCountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeDrawerButton = closeDrawerButton;
        this.bookmarkView = bookmarkView;
        this.mentionView = mentionView;
        this.entitiesRecyclerView = entitiesRecyclerView;
        this.bookmarkLabel = bookmarkLabel;
        this.bookmarkCountText = bookmarkCountText;
        this.mentionLabel = mentionLabel;
        this.mentionCountText = mentionCountText;
    }

}
