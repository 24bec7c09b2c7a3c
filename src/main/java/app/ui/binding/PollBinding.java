/*
 * Binds a live poll card to a LivePollViewModel, turning five LiveData values (poll state, answer
 * stats, show-result flag, poll-open flag and poll detail) into view visibility, text and icons,
 * and wiring two buttons to view model actions. Changes reach the views in two steps. First,
 * onFieldChange maps a LiveData slot to a dirty bit. Later, executeBindings reads the accumulated
 * bits, rereads only the LiveData whose bits are set, and calls only the adapters that depend on
 * them. setViewModel and invalidateAll set bits that every mask includes, so either one forces a
 * full refresh.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.models.PollAnswerStats;
import com.galridex.reader.models.PollDetail;

import callback.ClickCallback;
import resources.IdRes;
import app.viewmodel.LivePollViewModel;

import java.util.List;

public class PollBinding extends ContentBinding implements ClickCallback.Listener {

    /**
     * Ids of the views that take slots 12 to 15 of the 16-slot array; slots 0 to 11 are not listed
     * here.
     */
    private static final SparseIntArray sViewIdMap;

    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(IdRes.tvPollRemainingTime, 12);
        sViewIdMap.put(IdRes.view, 13);
        sViewIdMap.put(IdRes.pollHeaderGroup, 14);
        sViewIdMap.put(IdRes.pollAnswerGroup, 15);
    }

    /**
     * Attached to primaryButton; its source id 2 makes onClick call showPollVisible.
     */
    private final View.OnClickListener submitListener;

    /**
     * Attached to secondaryButton; its source id 1 makes onClick call openPoll.
     */
    private final View.OnClickListener openListener;

    /**
     * Bit meanings: 1 poll state, 2 stats, 4 show-result, 8 poll-open, 16 detail, 32 view model
     * replaced, 64 full invalidation. Starting at all ones makes hasPendingBindings true before
     * the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    public PollBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 16, null,
                        sViewIdMap));
    }

    private PollBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The 5 is the count of LiveData slots registered in executeBindings(), numbered 0 to 4.
        super(bindingComponent, root, 5
                , (Button) bindings[11]
                , (Button) bindings[10]
                , (ConstraintLayout) bindings[6]
                , (ImageView) bindings[7]
                , (Group) bindings[15]
                , (Group) bindings[14]
                , (Group) bindings[5]
                , (RecyclerView) bindings[4]
                , (RecyclerView) bindings[3]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[1]
                , (TextView) bindings[12]
                , (TextView) bindings[2]
                , (View) bindings[13]
                );

        // Clears the binding tags on the bound views once mapBindings has used them to find these
        // views.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);

        this.container.setTag(null);
        this.image.setTag(null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.errorGroup.setTag(null);

        this.list.setTag(null);
        this.secondList.setTag(null);

        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.footerText.setTag(null);

        // Stores this binding on the root view so the library can look it up from that view.
        setRootTag(root);

        // listeners
        this.submitListener = new ClickCallback(this, 2);
        this.openListener = new ClickCallback(this, 1);

        // Sets bit 64, the only bit that attaches the click listeners in executeBindings, so the
        // first pass after construction wires the buttons.
        invalidateAll();
    }

    /**
     * Reached through onFieldChange for slot 1, which holds getPollStats. Only fieldId 0 sets bit
     * 2 and returns true; any other id is ignored and returns false.
     */
    private boolean onChangeStats(LiveData changedLiveData, int localFieldId) {
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                }
                return true;
        }
        return false;
    }

    /**
     * Serves slot 4, registered with getPollDetail; fieldId 0 sets bit 16.
     */
    private boolean onChangeDetail(LiveData changedLiveData, int localFieldId) {
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 16L;
                }
                return true;
        }
        return false;
    }

    /**
     * Serves slot 0, registered with getPollState; fieldId 0 sets bit 1.
     */
    private boolean onChangeQuestion(LiveData changedLiveData, int localFieldId) {
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
        }
        return false;
    }

    /**
     * Serves slot 2, which executeBindings registers with getShowResult; fieldId 0 sets bit 4.
     */
    private boolean onChangeAnswerEnabled(LiveData changedLiveData, int localFieldId) {
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 4L;
                }
                return true;
        }
        return false;
    }

    /**
     * Serves slot 3, which executeBindings registers with getPollOpen; fieldId 0 sets bit 8.
     */
    private boolean onChangeResultVisible(LiveData changedLiveData, int localFieldId) {
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 8L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void setViewModel(LivePollViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            // Bit 32 is in every mask used in executeBindings(), so a new view model rereads every LiveData.
            this.dirtyFlags |= 32L;
        }
        // binding id of the view model property
        notifyPropertyChanged(4);
        // Schedules executeBindings rather than running it, so several setter calls before the
        // next frame merge into one pass.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other type, including null, is refused with false. The variable id is not checked,
        // so a LivePollViewModel passed under any id is accepted.
        if (!(variable instanceof LivePollViewModel)) return false;
        setViewModel((LivePollViewModel) variable);
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. 64 alone lies in every mask that executeBindings tests,
            // including 0x40, which only a full invalidation passes.
            this.dirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Source ids 1 and 2 match the ids given to openListener and submitListener. A click
        // before a view model is set, or after it is set to null, does nothing because mViewModel
        // is read at click time.
        switch (sourceId) {
            case 1: {
                LivePollViewModel local = mViewModel;
                if (local != null) {
                    local.openPoll();
                }
                break;
            }
            case 2: {
                LivePollViewModel local = mViewModel;
                if (local != null) {
                    local.showPollVisible();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        LivePollViewModel viewModel = mViewModel;
        boolean viewModelPollOpenValue;
        int listItemVisibility;
        int viewModelDetailPollNumber;
        List<String> viewModelStatsCorrectAnswers;
        boolean viewModelResultVisibleValue;
        String viewModelDetailType;
        String viewModelQuestionValue;
        boolean viewModelIncludeInLeaderBoard;
        int secondListItemVisibility;
        // 0x7f covers bits 1 through 64, so any dirty bit rereads the poll state and refreshes
        // registration 0. Registering null drops the previous listener. LiveData updates only
        // arrive when the binding has a lifecycle owner; without one, values are read here but
        // later changes never reach onFieldChange.
        if ((dirtyFlags & 0x7fL) != 0L) {
            // read viewModel.question
            LiveData viewModelQuestion;
            if (viewModel != null) {
                viewModelQuestion = viewModel.getPollState();
            } else {
                viewModelQuestion = null;
            }
            updateLiveDataRegistration(0, viewModelQuestion);
            if (viewModelQuestion != null) {
                viewModelQuestionValue = (String) viewModelQuestion.getValue();
            } else {
                viewModelQuestionValue = null;
            }

            // 0x63 is bits 1, 2, 32 and 64. Stats are reread when they or the poll state change,
            // because setPollResultText needs both values.
            if ((dirtyFlags & 0x63L) != 0L) {
                // read viewModel.stats
                LiveData viewModelStats;
                if (viewModel != null) {
                    viewModelStats = viewModel.getPollStats();
                } else {
                    viewModelStats = null;
                }
                updateLiveDataRegistration(1, viewModelStats);
                PollAnswerStats viewModelStatsValue;
                if (viewModelStats != null) {
                    viewModelStatsValue = (PollAnswerStats) viewModelStats.getValue();
                } else {
                    viewModelStatsValue = null;
                }
                if (viewModelStatsValue != null) {
                    viewModelStatsCorrectAnswers = viewModelStatsValue.getCorrectAnswers();
                } else {
                    viewModelStatsCorrectAnswers = null;
                }
            } else {
                viewModelStatsCorrectAnswers = null;
            }

            // 0x6d is bits 1, 4, 8, 32 and 64. Both flags are read and registered together, and
            // safeUnbox turns a missing or null Boolean into false. For example, if only
            // getPollOpen changes to true, bit 8 is set. The state and both flags are reread,
            // stats and detail are skipped, secondList becomes GONE, and only
            // setPollLayoutVisibility and the secondList visibility are applied.
            if ((dirtyFlags & 0x6dL) != 0L) {
                // read viewModel.resultVisible and viewModel.pollOpen
                LiveData viewModelResultVisible;
                LiveData viewModelPollOpen;
                if (viewModel != null) {
                    viewModelResultVisible = viewModel.getShowResult();
                    viewModelPollOpen = viewModel.getPollOpen();
                } else {
                    viewModelResultVisible = null;
                    viewModelPollOpen = null;
                }
                updateLiveDataRegistration(2, viewModelResultVisible);
                updateLiveDataRegistration(3, viewModelPollOpen);
                Boolean resultVisibleBoxed = viewModelResultVisible != null
                        ? (Boolean) viewModelResultVisible.getValue() : null;
                Boolean pollOpenBoxed = viewModelPollOpen != null
                        ? (Boolean) viewModelPollOpen.getValue() : null;
                viewModelResultVisibleValue = ViewDataBinding.safeUnbox(resultVisibleBoxed);
                viewModelPollOpenValue = ViewDataBinding.safeUnbox(pollOpenBoxed);
                if ((dirtyFlags & 0x64L) != 0L) {
                    dirtyFlags |= viewModelResultVisibleValue ? 256L : 128L;
                }
                if ((dirtyFlags & 0x68L) != 0L) {
                    dirtyFlags |= viewModelPollOpenValue ? 1024L : 512L;
                }
                // the list is hidden while the result is not visible
                listItemVisibility = (dirtyFlags & 0x64L) != 0L && !viewModelResultVisibleValue
                        ? View.GONE : View.VISIBLE;
                // the second list is hidden while the poll is open
                secondListItemVisibility = (dirtyFlags & 0x68L) != 0L && viewModelPollOpenValue
                        ? View.GONE : View.VISIBLE;
            } else {
                // Used when neither flag nor its parents are dirty. 0 equals View.VISIBLE, and
                // masks 0x64 and 0x68 lie inside 0x6d, so nothing below applies these defaults.
                viewModelResultVisibleValue = false;
                viewModelPollOpenValue = false;
                listItemVisibility = 0;
                secondListItemVisibility = 0;
            }

            // 0x71 is bits 1, 16, 32 and 64. The leaderboard flag goes to setPollResultVisibility
            // together with the poll state. Number and type are taken only under 0x70, that is
            // when the detail, the model or everything is dirty. A null detail gives 0, null and
            // false.
            if ((dirtyFlags & 0x71L) != 0L) {
                // read viewModel.detail
                LiveData viewModelDetail;
                if (viewModel != null) {
                    viewModelDetail = viewModel.getPollDetail();
                } else {
                    viewModelDetail = null;
                }
                updateLiveDataRegistration(4, viewModelDetail);
                PollDetail viewModelDetailValue;
                if (viewModelDetail != null) {
                    viewModelDetailValue = (PollDetail) viewModelDetail.getValue();
                } else {
                    viewModelDetailValue = null;
                }
                if ((dirtyFlags & 0x70L) != 0L && viewModelDetailValue != null) {
                    viewModelDetailType = viewModelDetailValue.getType();
                    viewModelDetailPollNumber = viewModelDetailValue.getPollNumber();
                } else {
                    viewModelDetailPollNumber = 0;
                    viewModelDetailType = null;
                }
                if (viewModelDetailValue != null) {
                    viewModelIncludeInLeaderBoard = viewModelDetailValue.getIncludeInLeaderBoard();
                } else {
                    viewModelIncludeInLeaderBoard = false;
                }
            } else {
                viewModelDetailPollNumber = 0;
                viewModelDetailType = null;
                viewModelIncludeInLeaderBoard = false;
            }
        } else {
            secondListItemVisibility = 0;
            viewModelIncludeInLeaderBoard = false;
            viewModelResultVisibleValue = false;
            viewModelQuestionValue = null;
            viewModelStatsCorrectAnswers = null;
            viewModelDetailPollNumber = 0;
            viewModelPollOpenValue = false;
            listItemVisibility = 0;
            viewModelDetailType = null;
        }
        // Only a full invalidation attaches the listeners. They need no rebinding when the model
        // changes, because onClick reads mViewModel at click time.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.primaryButton.setOnClickListener(this.submitListener);
            this.secondaryButton.setOnClickListener(this.openListener);
        }
        if ((dirtyFlags & 0x6dL) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollLayoutVisibility(this.container, viewModelResultVisibleValue, viewModelPollOpenValue,
                    viewModelQuestionValue);
        }
        // Three adapters driven by the poll state alone, under bits 1, 32 and 64.
        if ((dirtyFlags & 0x61L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollStateIcon(this.image, viewModelQuestionValue);
            com.galridex.reader.utility.BindingAdaptersKt.setPollGroupVisibility(this.errorGroup, viewModelQuestionValue);
            com.galridex.reader.utility.BindingAdaptersKt.setPollStateText(this.subtitleText, viewModelQuestionValue);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            this.list.setVisibility(listItemVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            this.secondList.setVisibility(secondListItemVisibility);
        }
        if ((dirtyFlags & 0x63L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollResultText(this.titleText, viewModelQuestionValue, viewModelStatsCorrectAnswers);
        }
        // footerText receives both setPollTypeText here and setPollResultVisibility below. When
        // both masks match, the type text is applied first.
        if ((dirtyFlags & 0x70L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollNumberText(this.detailText, viewModelDetailPollNumber);
            com.galridex.reader.utility.BindingAdaptersKt.setPollTypeText(this.footerText, viewModelDetailType);
        }
        if ((dirtyFlags & 0x71L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollResultVisibility(this.footerText, viewModelQuestionValue,
                    viewModelIncludeInLeaderBoard);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers are the slot ids passed to updateLiveDataRegistration in
        // executeBindings. Each handler receives fieldId as its own localFieldId argument.
        switch (localFieldId) {
            case 0:
                return onChangeQuestion((LiveData) object, fieldId);
            case 1:
                return onChangeStats((LiveData) object, fieldId);
            case 2:
                return onChangeAnswerEnabled((LiveData) object, fieldId);
            case 3:
                return onChangeResultVisible((LiveData) object, fieldId);
            case 4:
                return onChangeDetail((LiveData) object, fieldId);
        }
        return false;
    }
}
