/*
 * Data binding for a reader settings popup whose layout binds no variables and observes no fields,
 * so the class only locates its twenty-two views and hands them to PaymentSheetBinding. The dirty
 * flag starts at -1, is set to 0x1 by invalidateAll and is cleared by executeBindings, which
 * writes nothing to the views. hasPendingBindings therefore reports true only until the next bind
 * runs.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.IdRes;

public class ReaderSettingsPopupBinding extends PaymentSheetBinding {

    /**
     * Maps layout ids to slots 1 to 21 of the bindings array; slot 0 is not in the map and is
     * filled by mapBindings from a binding tag.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    private long dirtyFlags = -1;


    static {
        viewIdToIndex.put(IdRes.ll_bg, 1);
        viewIdToIndex.put(IdRes.popup_heading, 2);
        viewIdToIndex.put(IdRes.font_size_label, 3);
        viewIdToIndex.put(IdRes.ll_text_size, 4);
        viewIdToIndex.put(IdRes.txt_text_size, 5);
        viewIdToIndex.put(IdRes.text_size_seek_bar, 6);
        viewIdToIndex.put(IdRes.decrease_font_btn, 7);
        viewIdToIndex.put(IdRes.text_size_label, 8);
        viewIdToIndex.put(IdRes.increase_font_btn, 9);
        viewIdToIndex.put(IdRes.line_height_small, 10);
        viewIdToIndex.put(IdRes.line_height_medium, 11);
        viewIdToIndex.put(IdRes.line_height_large, 12);
        viewIdToIndex.put(IdRes.justify_left, 13);
        viewIdToIndex.put(IdRes.justify, 14);
        viewIdToIndex.put(IdRes.justify_center, 15);
        viewIdToIndex.put(IdRes.theme_label, 16);
        viewIdToIndex.put(IdRes.white_background, 17);
        viewIdToIndex.put(IdRes.black_background, 18);
        viewIdToIndex.put(IdRes.sepia_background, 19);
        viewIdToIndex.put(IdRes.btn_cancel, 20);
        viewIdToIndex.put(IdRes.btn_resume_learning, 21);
    }


    public ReaderSettingsPopupBinding(DataBindingComponent bindingComponent, android.view.View root) {
        // 22 is the bindings array size, one more than the largest slot used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, viewIdToIndex));
    }

    private ReaderSettingsPopupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is ever registered. The arguments follow
        // the superclass signature rather than slot order; for example slot 18 comes first and
        // slot 17 last.
        super(bindingComponent, root, 0,
                (com.google.android.material.card.MaterialCardView) bindings[18],
                
                (com.google.android.material.button.MaterialButton) bindings[20],
                
                (com.google.android.material.button.MaterialButton) bindings[21],
                
                (android.widget.Button) bindings[7],
                
                (androidx.appcompat.widget.AppCompatTextView) bindings[3],
                
                (android.widget.Button) bindings[9],
                
                (android.widget.ImageView) bindings[14],
                
                (android.widget.ImageView) bindings[15],
                
                (android.widget.ImageView) bindings[13],
                
                (android.widget.ImageView) bindings[12],
                
                (android.widget.ImageView) bindings[11],
                
                (android.widget.ImageView) bindings[10],
                
                (androidx.appcompat.widget.LinearLayoutCompat) bindings[1],
                
                (androidx.appcompat.widget.LinearLayoutCompat) bindings[4],
                
                (androidx.appcompat.widget.AppCompatTextView) bindings[2],
                
                (android.widget.RelativeLayout) bindings[0],
                
                (com.google.android.material.card.MaterialCardView) bindings[19],
                
                (android.widget.TextView) bindings[8],
                
                (androidx.appcompat.widget.AppCompatSeekBar) bindings[6],
                
                (androidx.appcompat.widget.AppCompatTextView) bindings[16],
                
                (androidx.appcompat.widget.AppCompatTextView) bindings[5],
                
                (com.google.android.material.card.MaterialCardView) bindings[17]);
        // Clears the binding marker tag that mapBindings read from this view.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // The single bit only marks that a bind is due; executeBindings never tests it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so there is never a change to act on.
        return false;
    }





    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole bind, as no view property depends on data.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
