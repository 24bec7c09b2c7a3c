/*
 * Drives a poll screen from a PollViewModel through data binding. The view model's five LiveData
 * values (poll state, answer stats, leaderboard visibility, answer-revealed flag and poll detail)
 * are each registered as a numbered local field, and a change to any one sets its own bit in
 * mDirtyFlags. executeBindings takes and clears those bits under the object's lock, re-reads only
 * the LiveData whose outputs are dirty, and pushes the results into the views through
 * BindingAdaptersKt helpers and setVisibility. Two ClickCallback listeners send button taps
 * through onClick back to the view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickCallback;
import app.viewmodel.PollViewModel;
import com.galridex.reader.models.PollAnswerStats;
import com.galridex.reader.models.PollDetail;
import resources.R;

import java.util.List;

public class PollDetailBinding extends ConfirmDialogBinding implements ClickCallback.Listener {
    /**
     * Maps view ids that carry no binding tag to slots 12–15 of the bindings array; slots 0–11
     * come from tagged views.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    @NonNull
    private final ConstraintLayout pollRoot;
    /**
     * Bit flags: 1 poll state, 2 answer stats, 4 leaderboard visible, 8 answer revealed, 16 poll
     * detail, 32 view model replaced, 64 full invalidate. The value starts at -1, but
     * invalidateAll in the constructor replaces it with 64.
     */
    private long mDirtyFlags = -1L;

    /**
     * The listeners are created with source ids 2 and 1, the values that onClick switches on.
     */
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener firstClickListener;

    static {
        VIEW_IDS.put(R.id.tvPollRemainingTime, 12);
        VIEW_IDS.put(R.id.view, 13);
        VIEW_IDS.put(R.id.pollHeaderGroup, 14);
        VIEW_IDS.put(R.id.pollAnswerGroup, 15);
    }

    public PollDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 16 is the total slot count: the 12 tagged views plus the four ids in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, VIEW_IDS));
    }

    private PollDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData fields observed, local ids 0 to 4 in onFieldChange. Each
        // array slot is cast to the view type the superclass constructor expects at that position.
        super(bindingComponent, root, 5, (Button) bindings[11],
                (Button) bindings[10], (ConstraintLayout) bindings[6],
                (ImageView) bindings[7], (Group) bindings[15],
                (Group) bindings[14], (Group) bindings[5],
                (RecyclerView) bindings[4], (RecyclerView) bindings[3],
                (TextView) bindings[9], (TextView) bindings[8],
                (TextView) bindings[1], (TextView) bindings[12],
                (TextView) bindings[2], (View) bindings[13]);
        // Clears the tags that mapBindings used to find the views, for the views in slots 0–11;
        // the four views from VIEW_IDS were found by id instead.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.container.setTag(null);
        this.coverImage.setTag(null);
        this.pollRoot = (ConstraintLayout) bindings[0];
        this.pollRoot.setTag(null);
        this.emptyGroup.setTag(null);
        this.itemsList.setTag(null);
        this.footerList.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.messageText.setTag(null);
        this.countText.setTag(null);
        // Stores this binding on the root so that it can later be looked up from the view.
        setRootTag(root);
        this.secondClickListener = new ClickCallback(this, 2);
        this.firstClickListener = new ClickCallback(this, 1);
        // Schedules the first executeBindings with only bit 64 set. Every mask below includes 64,
        // so each view is filled once and the click listeners are attached.
        invalidateAll();
    }

    /**
     * fieldId 0 means the LiveData value as a whole changed; only then is bit 2 set and true
     * returned, which makes the base class schedule a rebind. Any other id returns false.
     */
    private boolean onChangeViewModelAnswers(LiveData<PollAnswerStats> mViewModelAnswers, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the other change handlers, setting bit 16 for poll detail.
     */
    private boolean onChangeViewModelPollDetail(LiveData<PollDetail> mViewModelPollDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets bit 1; poll state feeds most outputs, so many masks include this bit.
     */
    private boolean onChangeViewModelPollState(LiveData<String> mViewModelPollState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 2, which executeBindings registers to getLeaderboardVisible, and sets
     * bit 4.
     */
    private boolean onChangeViewModelStatusA(LiveData<Boolean> mViewModelStatusA, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 3, registered to getAnswerRevealed, and sets bit 8.
     */
    private boolean onChangeViewModelStatusB(LiveData<Boolean> mViewModelStatusB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setData(@Nullable PollViewModel data) {
        // data is inherited from the superclass. onClick and executeBindings read it at each use,
        // so a new view model takes effect without reattaching the listeners.
        this.data = data;
        synchronized (this) {
            // Bit 32 appears in every mask except the listener mask, so each LiveData is fetched
            // again from the new view model.
            mDirtyFlags |= 32L;
        }
        // 4 is the variable id for data, the same id that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 4 is accepted; false tells the caller this binding has no such
        // variable.
        if (variableId != 4) return false;
        setData((PollViewModel) variable);
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 64 alone; because every mask tested in
            // executeBindings includes 64, the next pass rebinds everything.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Source 1 comes from the secondary button and 2 from the primary button, as the listeners
        // are assigned in executeBindings; with a null view model a tap does nothing.
        switch (sourceId) {
            case 1: {
                PollViewModel vm = this.data;
                if (vm != null) {
                    vm.revealAnswer();
                }
                break;
            }
            case 2: {
                PollViewModel vm = this.data;
                if (vm != null) {
                    vm.startPoll();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Bits are copied and cleared together under the lock, so a change that arrives during the
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        LiveData<String> viewModelPollState = null;
        String viewModelPollStateValue = null;
        LiveData<PollAnswerStats> viewModelAnswers = null;
        List<String> viewModelAnswersCorrectAnswers = null;
        PollAnswerStats viewModelAnswersValue = null;
        boolean leaderboardVisible = false;
        boolean answerRevealed = false;
        LiveData<Boolean> viewModelLeaderboardVisible = null;
        Boolean viewModelLeaderboardVisibleValue = null;
        LiveData<Boolean> viewModelAnswerRevealed = null;
        Boolean viewModelAnswerRevealedValue = null;
        // Every local starts as null, false or 0, so a null view model or an unset LiveData binds
        // default values rather than throwing.
        PollViewModel viewModel = this.data;

        LiveData<PollDetail> viewModelPollDetail = null;
        PollDetail viewModelPollDetailValue = null;

        String viewModelPollDetailType = null;
        int viewModelPollDetailPollNumber = 0;
        boolean viewModelPollDetailIncludeInLeaderBoard = false;
        // 0 is View.VISIBLE and 8 is View.GONE, so both lists are visible by default.
        int itemsListVisibility = 0;
        int footerListVisibility = 0;

        // 127 covers bits 1 through 64; the poll state is read whenever anything is dirty because
        // most outputs depend on it.
        if ((dirtyFlags & 127L) != 0L) {
            if (viewModel != null) {
                viewModelPollState = viewModel.getPollState();
            }
            // Registering again on each pass moves the observer onto the current view model's
            // LiveData; a null argument drops the registration for local field 0.
            updateLiveDataRegistration(0, viewModelPollState);

            if (viewModelPollState != null) {
                viewModelPollStateValue = viewModelPollState.getValue();
            }

            // 99 is 64|32|2|1: answer stats are read again when they change or when poll state
            // changes, since setPollResultText takes both.
            if ((dirtyFlags & 99L) != 0L) {
                if (viewModel != null) {
                    viewModelAnswers = viewModel.getPollAnswerStats();
                }
                updateLiveDataRegistration(1, viewModelAnswers);

                if (viewModelAnswers != null) {
                    viewModelAnswersValue = viewModelAnswers.getValue();
                }

                if (viewModelAnswersValue != null) {
                    viewModelAnswersCorrectAnswers = viewModelAnswersValue.getCorrectAnswers();
                }
            }

            // 109 is 64|32|8|4|1, matching the inputs of setPollLayoutVisibility; both Boolean
            // LiveData values are read together even if only one changed.
            if ((dirtyFlags & 109L) != 0L) {
                if (viewModel != null) {
                    viewModelLeaderboardVisible = viewModel.getLeaderboardVisible();
                    viewModelAnswerRevealed = viewModel.getAnswerRevealed();
                }
                updateLiveDataRegistration(2, viewModelLeaderboardVisible);

                updateLiveDataRegistration(3, viewModelAnswerRevealed);

                if (viewModelLeaderboardVisible != null) {
                    viewModelLeaderboardVisibleValue = viewModelLeaderboardVisible.getValue();
                }

                if (viewModelAnswerRevealed != null) {
                    viewModelAnswerRevealedValue = viewModelAnswerRevealed.getValue();
                }

                // safeUnbox turns a null Boolean into false, so an unset flag counts as
                // leaderboard hidden and answer not revealed.
                leaderboardVisible = ViewDataBinding.safeUnbox(viewModelLeaderboardVisibleValue);
                answerRevealed = ViewDataBinding.safeUnbox(viewModelAnswerRevealedValue);

                if ((dirtyFlags & 100L) != 0) {
                    if (leaderboardVisible) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }
                if ((dirtyFlags & 104L) != 0) {
                    if (answerRevealed) {
                        dirtyFlags |= 1024L;
                    } else {
                        dirtyFlags |= 512L;
                    }
                }

                // Example: leaderboardVisible false with bit 4 dirty gives itemsListVisibility 8,
                // which hides the list; true leaves it at 0.
                if ((dirtyFlags & 100L) != 0) {
                    if (!leaderboardVisible) {
                        itemsListVisibility = (8);
                    }
                }
                // The footer list is hidden when the answer is revealed and shown otherwise.
                if ((dirtyFlags & 104L) != 0) {
                    if (answerRevealed) {
                        footerListVisibility = (8);
                    }
                }
            }

            // 113 is 64|32|16|1: poll detail is read again when it or the poll state changes,
            // because setPollResultVisibility uses both.
            if ((dirtyFlags & 113L) != 0) {
                if (viewModel != null) {
                    viewModelPollDetail = viewModel.getPollDetail();
                }
                updateLiveDataRegistration(4, viewModelPollDetail);
                if (viewModelPollDetail != null) {
                    viewModelPollDetailValue = viewModelPollDetail.getValue();
                }

                // Type and poll number depend only on poll detail, so they are read only under 112
                // (64|32|16); a change to poll state alone skips them.
                if ((dirtyFlags & 112L) != 0 && viewModelPollDetailValue != null) {
                    viewModelPollDetailType = viewModelPollDetailValue.getType();
                    viewModelPollDetailPollNumber = viewModelPollDetailValue.getPollNumber();
                }

                // includeInLeaderBoard is read whenever poll detail is read, and feeds the output
                // under mask 113 below.
                if (viewModelPollDetailValue != null) {
                    viewModelPollDetailIncludeInLeaderBoard = viewModelPollDetailValue.getIncludeInLeaderBoard();
                }
            }
        }

        // Listeners are attached only on a full invalidate; they read data at click time, so later
        // view-model changes need no reattachment.
        if ((dirtyFlags & 64L) != 0L) {
            this.primaryButton.setOnClickListener(this.secondClickListener);
            this.secondaryButton.setOnClickListener(this.firstClickListener);
        }

        if ((dirtyFlags & 109L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollLayoutVisibility(this.container, leaderboardVisible, answerRevealed, viewModelPollStateValue);
        }

        if ((dirtyFlags & 97L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollStateIcon(this.coverImage, viewModelPollStateValue);
            com.galridex.reader.utility.BindingAdaptersKt.setPollGroupVisibility(this.emptyGroup, viewModelPollStateValue);
            com.galridex.reader.utility.BindingAdaptersKt.setPollStateText(this.subtitleText, viewModelPollStateValue);
        }

        // Example: a leaderboard change alone sets bit 4. 4 & 100 is nonzero, so itemsList
        // updates, while 4 & 104 is 0, so footerList is left as it is.
        if ((dirtyFlags & 100L) != 0L) {
            this.itemsList.setVisibility(itemsListVisibility);
        }

        if ((dirtyFlags & 104L) != 0L) {
            this.footerList.setVisibility(footerListVisibility);
        }

        if ((dirtyFlags & 99L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollResultText(this.titleText, viewModelPollStateValue, viewModelAnswersCorrectAnswers);
        }

        // countText gets its text here and its visibility under mask 113.
        if ((dirtyFlags & 112L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollNumberText(this.messageText, viewModelPollDetailPollNumber);
            com.galridex.reader.utility.BindingAdaptersKt.setPollTypeText(this.countText, viewModelPollDetailType);
        }

        if ((dirtyFlags & 113L) != 0L) {
            com.galridex.reader.utility.BindingAdaptersKt.setPollResultVisibility(this.countText, viewModelPollStateValue, viewModelPollDetailIncludeInLeaderBoard);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, including bits set by a LiveData change since the
        // last pass.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateLiveDataRegistration calls in executeBindings: 0 poll state, 1
        // answer stats, 2 leaderboard visibility, 3 answer revealed, 4 poll detail. The unchecked
        // casts rely on that pairing.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPollState((LiveData<String>) object, fieldId);
            case 1:
                return onChangeViewModelAnswers((LiveData<PollAnswerStats>) object, fieldId);
            case 2:
                return onChangeViewModelStatusA((LiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelStatusB((LiveData<Boolean>) object, fieldId);
            case 4:
                return onChangeViewModelPollDetail((LiveData<PollDetail>) object, fieldId);
        }
        return false;
    }
}
