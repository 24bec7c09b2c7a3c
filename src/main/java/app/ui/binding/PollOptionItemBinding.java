/*
 * Abstract data binding for one poll option row. It holds the row's text view and three bindable
 * variables (the listener, the option and its position), and a subclass implements their setters.
 * Getters return whatever was last stored, or null before any setter runs. The inflate overloads
 * create the row from its layout resource through inflateInternal.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.reader.ui.PollOptionListener;
import com.galridex.reader.models.PollAnswerOption;
import resources.LayoutRes;

public abstract class PollOptionItemBinding extends ViewDataBinding {
    /**
     * Protected so that the implementing subclass can store into these fields from its setters.
     */
    @Bindable
    protected PollOptionListener mCallback;
    @Bindable
    protected PollAnswerOption mOption;
    @Bindable
    protected Integer mPosition;

    public final TextView optionText;

    protected PollOptionItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView optionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.optionText = optionText;
    }

    public abstract void setCallback(@Nullable PollOptionListener callback);

    @Nullable
    public PollOptionListener getCallback() {
        return mCallback;
    }

    @Nullable
    public PollAnswerOption getOption() {
        return mOption;
    }

    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    public abstract void setPosition(@Nullable Integer position);

    public abstract void setOption(@Nullable PollAnswerOption option);

    public static PollOptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PollOptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<PollOptionItemBinding>inflateInternal(inflater, LayoutRes.recycler_item_poll_option, root, attachToRoot, component);
    }
}
