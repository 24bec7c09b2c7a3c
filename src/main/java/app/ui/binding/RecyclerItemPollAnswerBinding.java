/*
 * Concrete data binding for a poll-answer row. It keeps the row background, title colour and text,
 * percentage text and progress bar in step with an AnswerAttemptStat and a PollViewModel. The
 * typed setters store a variable, set its dirty bit and request a rebind. executeBindings then
 * reads both variables, registers the view model's answer-stats LiveData as observed field 0, and
 * calls the styling adapters. When that LiveData emits, onFieldChange sets bit 0x1, so the next
 * pass restyles the row using the new correct answers.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.reader.models.AnswerAttemptStat;
import com.galridex.reader.models.PollAnswerStats;

import java.util.List;

import app.viewmodel.PollViewModel;

public class RecyclerItemPollAnswerBinding extends PollAnswerItemBinding {

    /**
     * No views are mapped by ID; mapBindings fills slots 1 to 3 from the tags the layout puts on
     * the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public RecyclerItemPollAnswerBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private RecyclerItemPollAnswerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields: a single slot, used by the answer-stats
        // LiveData registered in executeBindings.
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (LinearProgressIndicator) bindings[1]
            );
        // Each bound view's tag is cleared once mapping has found it, and setRootTag then links
        // this binding to the root.
        this.countText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressIndicator.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 lies in both the 0x1b and 0x12 masks, so the first pass after construction, or
            // after any invalidateAll, runs every adapter.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // variables are assigned through the typed setters
        return false;
    }

    @Override
    public void setAnswerAttemptStat(@Nullable com.galridex.reader.models.AnswerAttemptStat AnswerAttemptStat) {
        this.mAnswerAttemptStat = AnswerAttemptStat;
        synchronized(this) {
            // Bit 0x2 lies in both masks, so a new stat restyles the row and also resets the title
            // text and progress value.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSelectedIndex(@Nullable java.lang.Integer selectedIndex) {
        // Only stores the value. executeBindings never reads it, so setting it causes no view
        // update.
        this.mSelectedIndex = selectedIndex;
    }
    @Override
    public void setPollQuestion(@Nullable PollViewModel PollQuestion) {
        this.mPollQuestion = PollQuestion;
        synchronized(this) {
            // Bit 0x8 lies in the 0x1b mask but not in 0x12. A new view model therefore restyles
            // the row and re-registers its LiveData, without rewriting the title text or progress
            // value.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the answer-stats LiveData, is observed; changes reported for any
        // other ID are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeData((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(LiveData Data, int fieldId) {
        switch (fieldId) {
            // all properties changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets a fresh bit for the next rebind instead of having it lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AnswerAttemptStat answerAttemptStat = this.mAnswerAttemptStat;
        PollViewModel pollQuestion = this.mPollQuestion;
        // These defaults are used when a variable is null. The adapters then receive a percentage
        // of 0 and null lists and option, not stale values.
        int attemptPercentage = 0;
        List<String> pollQuestionPollAnswerStatsCorrectAnswers = null;
        String statOption = null;
        List pollQuestionSelectedAnswers = null;

        // 0x1b covers 0x1, 0x2, 0x8 and 0x10. For example, after only a LiveData emission
        // dirtyFlags is 0x1, and 0x1 & 0x1b = 0x1, so the values are recomputed from the current
        // variables.
        if ((dirtyFlags & 0x1bL) != 0) {
            if (answerAttemptStat != null) {
                attemptPercentage = answerAttemptStat.getAttemptPercentage();
                statOption = answerAttemptStat.getOption();
            }
            LiveData pollQuestionPollAnswerStats = null;
            if (pollQuestion != null) {
                pollQuestionPollAnswerStats = pollQuestion.getPollAnswerStats();
                pollQuestionSelectedAnswers = pollQuestion.getSelectedAnswers();
            }
            // Registration runs on every such pass. When the view model returns a different
            // LiveData, or null, the observer moves to the new one or is dropped.
            updateLiveDataRegistration(0, pollQuestionPollAnswerStats);

            PollAnswerStats pollAnswerStatsValue = null;
            if (pollQuestionPollAnswerStats != null) {
                // getValue is null until the LiveData holds a value, and in that case the
                // correct-answers list passed to the adapters stays null.
                pollAnswerStatsValue = (PollAnswerStats) pollQuestionPollAnswerStats.getValue();
            }
            if (pollAnswerStatsValue != null) {
                pollQuestionPollAnswerStatsCorrectAnswers = pollAnswerStatsValue.getCorrectAnswers();
            }
        }
        // This uses the same mask as the block above, so the four styling adapters always receive
        // the values computed in this pass.
        if ((dirtyFlags & 0x1bL) != 0) {
            com.galridex.reader.utility.BindingAdaptersKt.setOptionBackground(this.rootLayout, pollQuestionSelectedAnswers, pollQuestionPollAnswerStatsCorrectAnswers, statOption);
            com.galridex.reader.utility.BindingAdaptersKt.setOptionTextColor(this.titleText, pollQuestionSelectedAnswers, pollQuestionPollAnswerStatsCorrectAnswers, statOption);
            com.galridex.reader.utility.BindingAdaptersKt.setOptionPercentText(this.countText, pollQuestionSelectedAnswers, pollQuestionPollAnswerStatsCorrectAnswers, attemptPercentage, statOption);
            com.galridex.reader.utility.BindingAdaptersKt.setOptionProgressColors(this.progressIndicator, pollQuestionSelectedAnswers, pollQuestionPollAnswerStatsCorrectAnswers, statOption);
        }
        // 0x12 covers only 0x2 and 0x10. With dirtyFlags 0x8, 0x8 & 0x12 = 0, so the title and
        // progress keep their last values; with 0x2, 0x2 & 0x12 = 0x2, so both are set again.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, statOption);
            // The int percentage is widened to double for the adapter; with a null stat it is 0.
            com.galridex.reader.utility.BindingAdaptersKt.setPollProgress(this.progressIndicator, (double) attemptPercentage);
        }
    }
    // dirty bits: 0x1 poll answer stats, 0x2 answerAttemptStat, 0x8 pollQuestion, 0x10 all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
