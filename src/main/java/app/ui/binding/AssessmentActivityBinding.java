/*
 * Binds the assessment screen's layout: a static table gives each view id a slot, the constructor
 * collects the found views into an array and hands them to the HomeDrawerBinding superclass, and
 * the view model is only stored. A single dirty-flag word tracks whether a rebind is pending, and
 * every access to it holds the instance lock. invalidateAll sets the flag and schedules a rebind,
 * and executeBindings clears it without writing to any view, so hasPendingBindings is true only
 * between those two calls.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galridex.reader.customviews.UnScrollableViewPager;

import app.R;
import app.viewmodel.QuizSummaryViewModel;

public class AssessmentActivityBinding extends HomeDrawerBinding {

    /**
     * Maps each view id in the layout to its slot in the bindings array. Slots run from 1 to 40,
     * and slot 0 holds the root, which the constructor passes on as the DrawerLayout.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cl_main, 1);
        viewIdMap.put(R.id.cl_toolbar, 2);
        viewIdMap.put(R.id.ivBack, 3);
        viewIdMap.put(R.id.tvTitle, 4);
        viewIdMap.put(R.id.assessment_revise_icon, 5);
        viewIdMap.put(R.id.change_language_icon, 6);
        viewIdMap.put(R.id.assessment_timer, 7);
        viewIdMap.put(R.id.groupTopView, 8);
        viewIdMap.put(R.id.cl_header, 9);
        viewIdMap.put(R.id.tvQuestionPaper, 10);
        viewIdMap.put(R.id.view1, 11);
        viewIdMap.put(R.id.tvViewInstructions, 12);
        viewIdMap.put(R.id.view2, 13);
        viewIdMap.put(R.id.tvReportError, 14);
        viewIdMap.put(R.id.barrier, 15);
        viewIdMap.put(R.id.sectionTopBar, 16);
        viewIdMap.put(R.id.rv_section, 17);
        viewIdMap.put(R.id.sectionBottomBar, 18);
        viewIdMap.put(R.id.cl_solution_header, 19);
        viewIdMap.put(R.id.guidelineBookmark, 20);
        viewIdMap.put(R.id.tvBookmark, 21);
        viewIdMap.put(R.id.viewBookMark, 22);
        viewIdMap.put(R.id.tvReportErrorSolution, 23);
        viewIdMap.put(R.id.bookmarkBottomBar, 24);
        viewIdMap.put(R.id.questionBarrier, 25);
        viewIdMap.put(R.id.questionViewPager, 26);
        viewIdMap.put(R.id.cv_time_up, 27);
        viewIdMap.put(R.id.tv_timeUp_msg, 28);
        viewIdMap.put(R.id.overlay_container, 29);
        viewIdMap.put(R.id.question_disabled_text, 30);
        viewIdMap.put(R.id.cl_bottom_btn, 31);
        viewIdMap.put(R.id.guideline, 32);
        viewIdMap.put(R.id.view_bottom, 33);
        viewIdMap.put(R.id.btn_previous, 34);
        viewIdMap.put(R.id.btn_clear, 35);
        viewIdMap.put(R.id.btn_review_next, 36);
        viewIdMap.put(R.id.btn_save_next, 37);
        viewIdMap.put(R.id.btn_check_answer, 38);
        viewIdMap.put(R.id.fragment_container, 39);
        viewIdMap.put(R.id.assessment_left_fragment, 40);
    }

    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll replaces it; zero
     * means nothing is waiting to be bound.
     */
    private long mDirtyFlags = -1L;

    public AssessmentActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 41 given to mapBindings is the array size: 40 mapped slots plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, null, viewIdMap));
    }

    private AssessmentActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Each cast picks a slot from viewIdMap, so the argument order must match the superclass
        // constructor exactly; for example, slot 5 (assessment_revise_icon) is the second view
        // argument. The 0 means no observable fields are tracked, which is why onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0, (FragmentContainerView) bindings[40], (ImageView) bindings[5], (TextView) bindings[7], (Barrier) bindings[15], (View) bindings[24], (TextView) bindings[38], (MaterialButton) bindings[35], (TextView) bindings[34], (TextView) bindings[36], (TextView) bindings[37], (ImageView) bindings[6], (ConstraintLayout) bindings[31], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[19], (ConstraintLayout) bindings[2], (MaterialCardView) bindings[27], (DrawerLayout) bindings[0], (FrameLayout) bindings[39], (Group) bindings[8], (Guideline) bindings[32], (Guideline) bindings[20], (ImageView) bindings[3], (FrameLayout) bindings[29], (Barrier) bindings[25], (TextView) bindings[30], (UnScrollableViewPager) bindings[26], (RecyclerView) bindings[17], (View) bindings[18], (View) bindings[16], (TextView) bindings[21], (TextView) bindings[10], (TextView) bindings[14], (TextView) bindings[23], (AppCompatTextView) bindings[28], (TextView) bindings[4], (TextView) bindings[12], (View) bindings[11], (View) bindings[13], (View) bindings[22], (View) bindings[33]);
        drawerLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later, then
        // marks everything dirty so a rebind is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void bindViewModel(@Nullable QuizSummaryViewModel viewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, so this call
        // changes nothing on screen.
        this.viewModel = viewModel;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Every read and write of mDirtyFlags holds the instance lock, so a flag set here
            // cannot be lost to a concurrent clear in executeBindings.
            mDirtyFlags = 0x2L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // No observable fields were registered (the constructor passed 0), so there is never a
        // change to react to.
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the pending state; no view is written here.
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
