/*
 * Binds one poll answer row: given a stat for an answer option and the poll view model, it shows
 * the option text, a percentage text and a progress bar, and styles the row by comparing the
 * option with the poll's selected and correct answers. Setters record the value, raise a bit in
 * mDirtyFlags and request a rebind; executeBindings then reads the flags and calls binding
 * adapters only for the groups whose bits are set. The poll's pollStats LiveData is observed
 * through local field slot 0, so a new stats value marks its own bit and rebinds the styling.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.LivePollViewModel;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.reader.models.AnswerAttemptStat;

public class PollResultBinding extends PollAnswerItemBinding2 {
  /**
   * Null because no view is placed by ID; mapBindings fills slots 0 to 3 from the views' binding
   * tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout container;

  public PollResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
        4, null, sViewsWithIds));
  }
  private PollResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // localFieldCount 1 reserves the single observer slot used for pollStats.
    super(bindingComponent, root, 1
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (LinearProgressIndicator) bindings[1]
        );
    this.container = (ConstraintLayout) bindings[0];
    // The mapping tags are cleared from all four views once the array is built.
    this.container.setTag(null);
    this.titleText.setTag(null);
    this.countText.setTag(null);
    this.progressIndicator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // the layout's variables are set through their typed setters
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 is the all bit; 0x10 & 0x1b and 0x10 & 0x12 are both non-zero, so the next
      // executeBindings runs every adapter.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the pollStats LiveData registered in executeBindings; any other slot is ignored
    // and reports no change.
    switch (localFieldId) {
      case 0 :
        return onLiveDataChange((LiveData) object, fieldId);
    }
    return false;
  }
  private boolean onLiveDataChange(LiveData LiveData, int fieldId) {
    switch (fieldId) {
      // A LiveData change arrives with fieldId 0; it sets bit 0x1, which falls only in the 0x1b
      // group, so the row is restyled while the title and progress value stay as they are.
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
  public void setIndex(@Nullable Integer Index) {
    this.index = Index;
  }
  @Override
  public void setPoll(@Nullable LivePollViewModel Poll) {
    // Bit 0x8 falls only in the 0x1b group: a new poll restyles the row and re-registers its
    // pollStats, but leaves the title and progress to the stat.
    this.poll = Poll;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  @Override
  public void setStat(@Nullable AnswerAttemptStat Stat) {
    // Bit 0x2 is in both groups, so a new stat refreshes styling, option text and progress; flags
    // 0x2 give 0x2 & 0x1b = 0x2 and 0x2 & 0x12 = 0x2.
    this.stat = Stat;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter that runs during binding sets fresh
      // bits for the next pass instead of having them wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String stateStatsGetOption = null;
    java.util.List<java.lang.String> pollPollStatsGetValueCorrectAnswers = null;
    int statsGetAttemptPercentage = 0;
    AnswerAttemptStat stat = this.stat;
    java.util.List<java.lang.String> pollGetSelectedAnswers = null;
    androidx.lifecycle.LiveData<com.galridex.reader.models.PollAnswerStats> pollPollStats = null;
    LivePollViewModel poll = this.poll;
    com.galridex.reader.models.PollAnswerStats pollPollStatsGetValue = null;

    // With stat null the option stays null and the percentage 0; with poll null, null is passed to
    // updateLiveDataRegistration, which drops any earlier observer.
    if ((dirtyFlags & 0x1bL) != 0) {
      if (stat != null) {
        statsGetAttemptPercentage = stat.getAttemptPercentage();
        stateStatsGetOption = stat.getOption();
      }
      if (poll != null) {
        pollPollStats = poll.getPollStats();
        pollGetSelectedAnswers = poll.getSelectedAnswers();
      }
      // Registers, replaces or, with null, removes the LiveData observed in slot 0, so its later
      // changes reach onFieldChange.
      updateLiveDataRegistration(0, pollPollStats);
      if (pollPollStats != null) {
        pollPollStatsGetValue = pollPollStats.getValue();
      }
      if (pollPollStatsGetValue != null) {
        pollPollStatsGetValueCorrectAnswers = pollPollStatsGetValue.getCorrectAnswers();
      }
    }
    if ((dirtyFlags & 0x1bL) != 0) {
      com.galridex.reader.utility.BindingAdaptersKt.setOptionBackground(this.container, pollGetSelectedAnswers, pollPollStatsGetValueCorrectAnswers, stateStatsGetOption);
      com.galridex.reader.utility.BindingAdaptersKt.setOptionTextColor(this.titleText, pollGetSelectedAnswers, pollPollStatsGetValueCorrectAnswers, stateStatsGetOption);
      com.galridex.reader.utility.BindingAdaptersKt.setOptionPercentText(this.countText, pollGetSelectedAnswers, pollPollStatsGetValueCorrectAnswers, statsGetAttemptPercentage, stateStatsGetOption);
      com.galridex.reader.utility.BindingAdaptersKt.setOptionProgressColors(this.progressIndicator, pollGetSelectedAnswers, pollPollStatsGetValueCorrectAnswers, stateStatsGetOption);
    }
    // 0x12 is a subset of 0x1b, so whenever this block runs the option and percentage were already
    // read above.
    if ((dirtyFlags & 0x12L) != 0) {
      TextViewBindingAdapter.setText(this.titleText, stateStatsGetOption);
      // The int percentage is widened to double for the adapter.
      com.galridex.reader.utility.BindingAdaptersKt.setPollProgress(this.progressIndicator, (double) statsGetAttemptPercentage);
    }
  }
  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x10.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): poll.pollStats
      flag 1 (0x2L): stat
      flag 3 (0x8L): poll
      flag 4 (0x10L): all
    flag mapping end*/
}
