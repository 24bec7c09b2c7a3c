/*
 * Abstract data-binding base for the recycler_item_poll_answer layout. It exposes a count text, a
 * title text and a linear progress indicator. It also holds three bindable variables (an index, a
 * LivePollViewModel and an AnswerAttemptStat) for the layout's expressions to read. The getters
 * here only return the stored fields. The setters are abstract, so the concrete subclass decides
 * how a new value reaches the views.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.reader.models.AnswerAttemptStat;

import resources.LayoutRes;
import app.viewmodel.LivePollViewModel;

public abstract class PollAnswerItemBinding2 extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final TextView countText;
    @NonNull
    public final LinearProgressIndicator progressIndicator;
    @NonNull
    public final TextView titleText;
    // variables
    @Bindable
    protected Integer index;
    @Bindable
    protected LivePollViewModel poll;
    @Bindable
    protected AnswerAttemptStat stat;

    /**
     * countText and titleText share the type TextView, so a subclass must keep this parameter
     * order; a swap would still compile but bind the wrong views.
     */
    protected PollAnswerItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , TextView countText
        , TextView titleText
        , LinearProgressIndicator progressIndicator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countText = countText;
        this.titleText = titleText;
        this.progressIndicator = progressIndicator;
    }
    /**
     * Abstract, so how a new index is stored and whether it schedules a rebind depends entirely on
     * the subclass.
     */
    public abstract void setIndex(@Nullable Integer Index);

    @Nullable
    public Integer getIndex() {
        return index;
    }

    @Nullable
    public LivePollViewModel getPoll() {
        return poll;
    }

    @Nullable
    public AnswerAttemptStat getStat() {
        return stat;
    }

    public abstract void setPoll(@Nullable LivePollViewModel Poll);

    public abstract void setStat(@Nullable AnswerAttemptStat Stat);

    @NonNull
    public static PollAnswerItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // the default component is looked up but not passed on
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    @NonNull
    public static PollAnswerItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout through the data binding runtime and casts the
        // result to this type. root and attachToRoot behave as in LayoutInflater.inflate.
        return inflateInternal(inflater, LayoutRes.recycler_item_poll_answer, root, attachToRoot, component);
    }

}
