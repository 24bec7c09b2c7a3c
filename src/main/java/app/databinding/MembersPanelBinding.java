/*
 * Holds the three views of the members panel, namely the card root, the member RecyclerView and a
 * divider, for a subclass to supply through the protected constructor, which only stores them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public abstract class MembersPanelBinding extends ViewDataBinding {

    @NonNull
    public final View divider;

    @NonNull
    public final MaterialCardView rootCard;

    @NonNull
    public final RecyclerView rvMembers;

    protected MembersPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View divider, MaterialCardView rootCard, RecyclerView rvMembers) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.rootCard = rootCard;
        this.rvMembers = rvMembers;
    }
}
