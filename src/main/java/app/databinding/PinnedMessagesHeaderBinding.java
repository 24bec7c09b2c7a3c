/*
 * Holds the views of the pinned messages header: a back button, a top row, title and subtitle
 * text, and the pinned messages list. A subclass supplies them once through the protected
 * constructor, and the fields never change afterwards.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PinnedMessagesHeaderBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageButton ibBack;

    @NonNull
    public final LinearLayoutCompat llTop;

    @NonNull
    public final RecyclerView rvPinnedMessages;

    @NonNull
    public final AppCompatTextView txtSubtitle;

    @NonNull
    public final AppCompatTextView txtTitle;

    /**
     * The two AppCompatTextViews are adjacent (subtitle, then title), so swapping them still
     * compiles but shows the wrong text in each view.
     */
    protected PinnedMessagesHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageButton ibBack, LinearLayoutCompat llTop, RecyclerView rvPinnedMessages,
            AppCompatTextView txtSubtitle, AppCompatTextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibBack = ibBack;
        this.llTop = llTop;
        this.rvPinnedMessages = rvPinnedMessages;
        this.txtSubtitle = txtSubtitle;
        this.txtTitle = txtTitle;
    }
}
