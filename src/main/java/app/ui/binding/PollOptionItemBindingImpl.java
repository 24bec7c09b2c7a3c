/*
 * Implements the poll option row binding with a bit set of pending changes. Each setter stores its
 * value, marks one bit and requests a rebind, and executeBindings later applies only the marked
 * parts. Bit 1 is the callback, 2 the option, 4 the position, and 8 a full refresh set by
 * invalidateAll. Clicks on the root layout go through a ClickCallback to onClick, which reads the
 * callback, option and position as they are at click time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.reader.ui.PollOptionListener;
import callback.ClickCallback;
import com.galridex.reader.models.PollAnswerOption;

public class PollOptionItemBindingImpl extends PollOptionItemBinding implements ClickCallback.Listener {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    /**
     * Starts with all bits set, but the constructor's invalidateAll call replaces this with 0x8
     * before any binding runs.
     */
    private long dirtyFlags = -1;

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;

    public PollOptionItemBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // mapBindings fills a two-slot array that the private constructor reads: slot 0 is the
        // root ConstraintLayout and slot 1 the option text view.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 2, null, sViewsWithIds));
    }

    private PollOptionItemBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        super(_bindingComponent, _root, 0, (TextView) _bindings[1]);
        this.rootLayout = (ConstraintLayout) _bindings[0];
        this.rootLayout.setTag(null);
        this.optionText.setTag(null);
        setRootTag(_root);
        // Source id 1 comes back as sourceId in onClick, which does not use it.
        clickListener = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void setCallback(@Nullable PollOptionListener callback) {
        this.mCallback = callback;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setOption(@Nullable PollAnswerOption option) {
        this.mOption = option;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // the layout's variables are set through their typed setters
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping any single-variable bits. 0x8 alone is enough
            // because executeBindings tests it in every branch that updates views.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a setter called while bindings run
            // marks a new pass instead of being lost.
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }
        java.lang.String optionOption = null;
        java.lang.Boolean optionSelected = null;
        boolean optionSelectedSafeUnbox = false;
        PollAnswerOption option = mOption;

        // 0xa is bit 2 (option) or bit 8 (full refresh). Callback and position changes update no
        // view, since onClick reads those fields directly. With option null, the text stays null
        // and safeUnbox turns the null selected value into false.
        if ((dirtyFlagsLocal & 0xaL) != 0) {
            // if variable option != null
            if (option != null) {
                // read option.selected
                optionSelected = option.getSelected();
                // read option.option
                optionOption = option.getOption();
            }
            // read ViewDataBinding.safeUnbox(option.selected)
            optionSelectedSafeUnbox = ViewDataBinding.safeUnbox(optionSelected);
        }
        // The listener is attached only on a full refresh: first when the constructor triggers
        // one, and again on any later invalidateAll call.
        if ((dirtyFlagsLocal & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlagsLocal & 0xaL) != 0) {
            com.galridex.reader.utility.BindingAdaptersKt.setOptionSelectedStyle(this.optionText, optionSelectedSafeUnbox);
            TextViewBindingAdapter.setText(this.optionText, optionOption);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        PollOptionListener callback = mCallback;
        PollAnswerOption option = mOption;
        java.lang.Integer position = mPosition;
        // With no callback the click is ignored. Option and position are passed as they are, so
        // either may be null.
        if (callback != null) {
            callback.onClick(option, position);
        }
    }
}
