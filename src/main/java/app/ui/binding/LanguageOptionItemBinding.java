/*
 * Binds one language row. The row's background, plus the radio button's text and checked state,
 * come from a LanguageOptionModel, and a click on the radio button reports that model and the row
 * position to a LanguageSelectionListener. Setters store a variable, set its dirty bit and request
 * a rebind; executeBindings then reads the flags once, clears them, and updates only the views
 * that depend on the changed bits. Clicks read the fields at click time, so listener and position
 * take effect without any view update.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.galridex.reader.models.LanguageOptionModel;
import com.galridex.reader.utility.ReaderTextUtilsKt;

import app.reader.ui.LanguageSelectionListener;
import callback.ClickCallback;
import app.viewmodel.QuizSummaryViewModel;
import resources.DrawableRes;

public class LanguageOptionItemBinding extends LanguageOptionBinding implements ClickCallback.Listener {

    /**
     * Null because no view here needs an id lookup; mapBindings fills both slots from binding tags
     * on the root and the radio button.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bits: 0x1 is language, 0x2 is position, 0x4 is listener and 0x10 means everything (set by
     * invalidateAll). For example, the flags are 0x10 after construction, and setLanguageOption
     * then ORs in 0x1.
     */
    private long mDirtyFlags = -1L;
    /**
     * Created once in the constructor and attached to the radio button on a full rebind; it
     * forwards clicks to onClick with source id 1.
     */
    private final View.OnClickListener mCallback1;

    public LanguageOptionItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private LanguageOptionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (RadioButton) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.radioButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the rebind-everything bit, and it alone causes the click listener to be
                // attached.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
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
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setListener(LanguageSelectionListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies property-change observers with id 1 before scheduling the rebind that applies
        // bit 0x4.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setLanguageOption(LanguageOptionModel Language) {
        this.language = Language;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Bit 0x1 is one of the two bits that make executeBindings refresh the background, text
        // and checked state.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPosition(Integer Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Bit 0x2 does not match either update mask in executeBindings; position is only read in
        // onClick.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(QuizSummaryViewModel ViewModel) {
        // Stores the model without marking anything dirty, and executeBindings does not read it.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copies the flags and clears them under the lock, so a setter running during binding
            // sets fresh bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String languageOptionKey = null;
        boolean languageOptionSelected = false;
        LanguageOptionModel languageOption = language;
        Drawable rootLayoutBackground = null;

        // 0x11 matches either a changed language or a full rebind. For example, after setPosition
        // alone the flags are 0x2, so this block and the view updates below are skipped.
        if ((dirtyFlags & 0x11L) != 0) {

                // A null model leaves the key null and selected false, so the row gets the
                // unselected background, a null key and an unchecked button.
                if (languageOption != null) {
                    // read languageOption.selected
                    languageOptionSelected = languageOption.getSelected();
                    // read languageOption.key
                    languageOptionKey = languageOption.getKey();
                }
            // Records which side of the selected conditional applies, but only in the local copy
            // of the flags.
            if((dirtyFlags & 0x11L) != 0) {
                if(languageOptionSelected) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

                // read languageOption.selected ? @drawable/language_option_selected_bg : @drawable/quiz_btn_unselected_bg
                rootLayoutBackground = AppCompatResources.getDrawable(rootLayout.getContext(), languageOptionSelected ? DrawableRes.language_option_selected_bg : DrawableRes.quiz_btn_unselected_bg);
        }
        // Runs only on a full rebind, so later language or listener changes do not reattach the
        // listener.
        if ((dirtyFlags & 0x10L) != 0) {
            this.radioButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, rootLayoutBackground);
            // setLanguageText receives the key, not a display name; a null key is passed on as
            // null.
            ReaderTextUtilsKt.setLanguageText(this.radioButton, languageOptionKey);
            CompoundButtonBindingAdapter.setChecked(this.radioButton, languageOptionSelected);
        }
    }

    /**
     * Called through the ClickCallback with source id 1; the id is not checked because this
     * binding has only one callback.
     */
    @Override
    public final void onClick(final int sourceId, final View view) {
        // localize variables for thread safety
        LanguageSelectionListener listener = this.listener;
        LanguageOptionModel language = this.language;
        Integer position = this.position;

        // With no listener set, the click is dropped; language and position are passed on even
        // when they are null.
        if (listener != null) {
            listener.onClick(language, position);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The variables are set through their setters; no BR ids are generated here.
        return false;
    }
}
