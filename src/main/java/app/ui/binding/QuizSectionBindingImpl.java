/*
 * Concrete binding for a quiz section item. It turns a QuizSection and a view model's LiveData
 * flag into the container background, the label text and color, and the icon image and visibility.
 * Each setter records a dirty bit and requests a rebind; executeBindings takes and clears the bits
 * under the lock and updates only the views whose inputs changed. The one observed field, the view
 * model's flagThree LiveData, reports changes through onFieldChange. Taps on the icon and label
 * reach onClick through ClickCallback, and onClick reads the current handler, section and position
 * at click time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import callback.ClickCallback;
import com.galridex.reader.utility.QuizSection;
import app.reader.ui.ItemSelectionListener;
import app.viewmodel.QuizSummaryViewModel;

public class QuizSectionBindingImpl extends QuizSectionBinding implements ClickCallback.Listener {

    /**
     * No ID map: mapBindings fills the three slots without one, and the constructor reads slot 0
     * as the container, slot 1 as the label and slot 2 as the icon.
     */
    private static final SparseIntArray viewIds = null;

    /**
     * Bits: 0x1 the flagThree LiveData changed, 0x2 section, 0x4 position, 0x8 handler, 0x10 view
     * model, 0x20 full invalidate. The starting value -1 marks everything pending until the
     * constructor's invalidateAll runs.
     */
    private long dirtyFlags = -1;

    private final View.OnClickListener callbackTwo;

    private final View.OnClickListener callbackOne;

    public QuizSectionBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 3, null, viewIds));
    }

    private QuizSectionBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // A local field count of 1 reserves the single observer slot that executeBindings later
        // points at the view model's LiveData.
        super(bindingComponent, view, 1
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
        );
        // Clears the tags mapBindings relied on, now that the views are mapped.
        this.container.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        setRootTag(view);
        // IDs 2 and 1 choose the branch in onClick: 2 for the icon, 1 for the label, matching the
        // listeners set in executeBindings.
        callbackTwo = new ClickCallback(this, 2);
        callbackOne = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits inside the lock, so a setter called during the pass marks a
        // fresh rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final QuizSection section = mSection;
        final QuizSummaryViewModel viewModel = mViewModel;
        boolean shouldShowInfo = false;
        int infoVisibility = 0;

        boolean beanIsCompleted = false;
        java.lang.String beanBookTitle = null;
        android.graphics.drawable.Drawable backgroundDrawable = null;
        int labelColors = 0;
        android.graphics.drawable.Drawable infoDrawable = null;
        java.lang.Boolean shouldShowInfoGet = null;
        // Mask 0x22 matches a new section or a full invalidate. With a null section, completed
        // stays false and the title stays null, so the label gets no text, the grey_darker color,
        // the inactive background and the black info icon.
        if ((dirtyFlags & 0x22L) != 0) {

            if (section != null) {
                // read section.completed
                beanIsCompleted = section.getCompleted();
                // read section.bookTitle
                beanBookTitle = section.getBookTitle();
            }
            if ((dirtyFlags & 0x22L) != 0) {
                if (beanIsCompleted) {
                    dirtyFlags |= 0x2A00L;
                } else {
                    dirtyFlags |= 0x1500L;
                }
            }

// read section.completed ? @color/white : @color/grey_darker
            labelColors = getColorFromResource(label
                    , beanIsCompleted ? resources.ColorRes.white :
                            resources.ColorRes.grey_darker);
// read section.completed ? @drawable/quiz_section_selected_state : @drawable/rounded_blue_button_inactive_background
            backgroundDrawable = AppCompatResources.getDrawable(container.getContext()
                    , beanIsCompleted ? resources.DrawableRes.quiz_section_selected_state
                            : resources.DrawableRes.rounded_blue_button_inactive_background);
// read section.completed ? @drawable/ic_quiz_info_white : @drawable/ic_quiz_info_black
            infoDrawable = AppCompatResources.getDrawable(icon.getContext()
                    , beanIsCompleted ? resources.DrawableRes.ic_quiz_info_white
                            : resources.DrawableRes.ic_quiz_info_black);
        }
        LiveData<java.lang.Boolean> viewModelFlagThree = null;
        // Mask 0x31 matches a LiveData change, a new view model or a full invalidate.
        if ((dirtyFlags & 0x31L) != 0) {

            if (viewModel != null) {
                // read viewModel.flagThree
                viewModelFlagThree = viewModel.getFlagThree();
            }
            // Points observer slot 0 at the current model's LiveData (or at null when there is
            // none), so a later value change reaches onFieldChange with local field 0.
            updateLiveDataRegistration(0, viewModelFlagThree);


            shouldShowInfoGet = viewModelFlagThree != null ? viewModelFlagThree.getValue() : null;
            // A null LiveData or a null value unboxes to false and hides the icon; otherwise
            // infoVisibility stays 0, which is View.VISIBLE.
            shouldShowInfo = safeUnbox(shouldShowInfoGet);
            if ((dirtyFlags & 0x31L) != 0) {
                if (shouldShowInfo) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if (!shouldShowInfo) {
                infoVisibility = View.GONE;
            }
        }

        if ((dirtyFlags & 0x22L) != 0) {

            ViewBindingAdapter.setBackground(this.container, backgroundDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.icon, infoDrawable);
            TextViewBindingAdapter.setText(this.label, beanBookTitle);
            this.label.setTextColor(labelColors);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.icon.setVisibility(infoVisibility);
        }
        // Only a full invalidate sets the click listeners, because the callbacks are final and
        // read their data when clicked.
        if ((dirtyFlags & 0x20L) != 0) {

            this.icon.setOnClickListener(callbackTwo);
            this.label.setOnClickListener(callbackOne);
        }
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

    public void invalidateAll() {
        synchronized (this) {
            // 32 is 0x20, the full-invalidate bit, which lies in every mask executeBindings tests
            // (0x22, 0x31, 0x20), so the next pass rebinds every view and listener.
            dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onDataChanged((LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onDataChanged(LiveData<java.lang.Boolean> data, int fieldId) {
        // Only field ID 0, the LiveData value itself, sets bit 0x1; returning true lets the base
        // class schedule a rebind, while other IDs are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setHandler(@Nullable ItemSelectionListener Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // The handler bit is set, but executeBindings rebinds nothing on it because clicks read mHandler
            // directly.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setSection(@Nullable QuizSection Section) {
        this.mSection = Section;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized (this) {
            // Bit 0x4 is in none of the masks executeBindings tests, since the position is read
            // only by onClick.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable QuizSummaryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x10 matches mask 0x31, so the next pass re-reads flagThree from the new model
            // and moves the observation to its LiveData.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Reads the fields when the click happens, so a click after setSection or setPosition uses the
     * new values even before a rebind.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // handler
        ItemSelectionListener handler = mHandler;
        // section
        QuizSection section = mSection;
        // position
        Integer position = mPosition;


        switch (sourceId) {
            // Icon tap; ignored while no handler is set.
            case 2: {
                if (handler != null) {
                    handler.onItemTapped(section, position);
                }
                break;
            }
            // Label tap; reports a toggle with false as the third argument, and is ignored while
            // no handler is set.
            case 1: {
                if (handler != null) {
                    handler.onItemToggled(section, position, false);
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variables are set through their setters; no BR ids are generated here.
        return false;
    }
}
