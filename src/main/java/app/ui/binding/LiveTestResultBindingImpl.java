/*
 * Concrete data binding for a live test result screen with a toolbar, quiz summary texts, message
 * areas, a web view, buttons and a progress bar, all handed to ScrollContentBinding. mapBindings
 * fills a 28-slot array where slot 0 is the ConstraintLayout root and slots 1 to 27 come from the
 * ID-to-slot pairs in viewIdMap. The private constructor casts each slot and passes it in the
 * superclass's parameter order. With no variables or observed fields, binding work is limited to
 * setting and clearing dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

public class LiveTestResultBindingImpl extends ScrollContentBinding {
    private long dirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(resources.IdRes.cl_toolbar, 1);
        viewIdMap.put(resources.IdRes.ivBack, 2);
        viewIdMap.put(resources.IdRes.tvTitle, 3);
        viewIdMap.put(resources.IdRes.ivQuiz, 4);
        viewIdMap.put(resources.IdRes.tvTotalQuestions, 5);
        viewIdMap.put(resources.IdRes.tvTotalTime, 6);
        viewIdMap.put(resources.IdRes.tvTotalMarks, 7);
        viewIdMap.put(resources.IdRes.tvTotalAttempts, 8);
        viewIdMap.put(resources.IdRes.tvLiveTestTime, 9);
        viewIdMap.put(resources.IdRes.tv_live_test_remaining_time, 10);
        viewIdMap.put(resources.IdRes.barrierNotes, 11);
        viewIdMap.put(resources.IdRes.barrierPassingCard, 12);
        viewIdMap.put(resources.IdRes.scroll_view_post_message, 13);
        viewIdMap.put(resources.IdRes.tv_live_test_message, 14);
        viewIdMap.put(resources.IdRes.html_message_card, 15);
        viewIdMap.put(resources.IdRes.msg_web_view, 16);
        viewIdMap.put(resources.IdRes.tv_passing_cutoff, 17);
        viewIdMap.put(resources.IdRes.cv_time_up, 18);
        viewIdMap.put(resources.IdRes.tv_timeUp_msg, 19);
        viewIdMap.put(resources.IdRes.view, 20);
        viewIdMap.put(resources.IdRes.tv_waiting_msg, 21);
        viewIdMap.put(resources.IdRes.barrier, 22);
        viewIdMap.put(resources.IdRes.clBtn, 23);
        viewIdMap.put(resources.IdRes.viewResultBtn, 24);
        viewIdMap.put(resources.IdRes.startBtn, 25);
        viewIdMap.put(resources.IdRes.tv_no_attempt_left, 26);
        viewIdMap.put(resources.IdRes.progress, 27);
    }

    public LiveTestResultBindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // 28 is one root slot plus the 27 mapped views.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 28, (androidx.databinding.ViewDataBinding.IncludedLayouts)null, viewIdMap));
    }

    private LiveTestResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass constructor, not slot numbers: the barriers come first
        // (slots 22, 11, 12), and tvTitle in slot 3 is the twentieth view argument. Each cast must
        // match the view class in the layout; slot 20 from the plain view ID is taken as
        // android.view.View, while slot 18 must be a MaterialCardView and slot 15 a CardView, or
        // the cast throws ClassCastException.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[22]
                , (androidx.constraintlayout.widget.Barrier) bindings[11]
                , (androidx.constraintlayout.widget.Barrier) bindings[12]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (com.google.android.material.card.MaterialCardView) bindings[18]
                , (androidx.cardview.widget.CardView) bindings[15]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[4]
                , (android.webkit.WebView) bindings[16]
                , (android.widget.ProgressBar) bindings[27]
                , (androidx.core.widget.NestedScrollView) bindings[13]
                , (android.widget.TextView) bindings[25]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
                , (android.view.View) bindings[20]
                , (android.widget.TextView) bindings[24]
        );
        // Slot 0 is the layout root; its tag is cleared and setRootTag then attaches this binding
        // to the root view.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();

    }

    /**
     * Sets the single flag bit and asks the framework to schedule a rebind, which executeBindings
     * answers by clearing it.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
