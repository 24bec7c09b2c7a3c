/*
 * Abstract data binding for the recycler_item_llhls_poll_answer layout. It exposes a title text, a
 * count text and a linear progress indicator, plus three bindable variables: a selected index, an
 * answer attempt stat and a poll view model. The getters return the m-prefixed fields directly, so
 * they reflect only what a subclass setter has stored. inflate goes through inflateInternal with a
 * null component.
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

import app.viewmodel.PollViewModel;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.reader.models.AnswerAttemptStat;

import res.LayoutRes;

public abstract class PollAnswerItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    @Bindable
    protected Integer mSelectedIndex;

    @Bindable
    protected AnswerAttemptStat mAnswerAttemptStat;

    @Bindable
    protected PollViewModel mPollQuestion;

    protected PollAnswerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText, TextView countText, LinearProgressIndicator progressIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.countText = countText;
        this.progressIndicator = progressIndicator;
    }

    /**
     * Each setter accepts null, and the getters below return the stored field with no default.
     */
    public abstract void setSelectedIndex(@Nullable Integer selectedIndex);

    public abstract void setAnswerAttemptStat(@Nullable AnswerAttemptStat answerAttemptStat);

    public abstract void setPollQuestion(@Nullable PollViewModel pollQuestion);

    @Nullable
    public Integer getSelectedIndex() { return mSelectedIndex; }

    @Nullable
    public AnswerAttemptStat getAnswerAttemptStat() { return mAnswerAttemptStat; }

    @Nullable
    public PollViewModel getPollQuestion() { return mPollQuestion; }

    @NonNull
    public static PollAnswerItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Fetches the default component but discards it, forwarding a null component instead.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    @Deprecated
    public static PollAnswerItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id recycler_item_llhls_poll_answer decides which layout is inflated and
        // bound.
        return ViewDataBinding.<PollAnswerItemBinding>inflateInternal(inflater, LayoutRes.recycler_item_llhls_poll_answer, root, attachToRoot, component);
    }
}
