/*
 * Concrete data binding for the download settings layout, filling the fields of
 * BaseDownloadSettingBinding from a view tree whose root is a RelativeLayout. The public
 * constructor maps the tree into 13 slots using sViewsWithIds, and the private constructor casts
 * the slots into the parent's argument order. With no variables or observed fields, the dirty flag
 * is its only state: invalidateAll sets it and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public class DownloadSettingBinding extends BaseDownloadSettingBinding {

    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mRootView;
    /**
     * Starts at -1, so hasPendingBindings is true before the first rebind.
     */
    private long mDirtyFlags = -1L;

    public DownloadSettingBinding(DataBindingComponent bindingComponent, View view) {
        // 13 slots: the root at 0 and the twelve ids of the static table at 1 to 12.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, null, sViewsWithIds));
    }

    private DownloadSettingBinding(
            DataBindingComponent bindingComponent,
            View view,
            Object[] bindings
    ) {
        // Arguments follow the parent constructor's order, not slot order. For instance, the first
        // is slot 1, available_space_text_view, and the second is slot 11,
        // download_setting_checkbox.
        super(bindingComponent, view, 0
                , (AppCompatTextView) bindings[1]
                , (AppCompatCheckBox) bindings[11]
                , (MaterialButton) bindings[12]
                , (LinearLayoutCompat) bindings[8]
                , (LinearLayoutCompat) bindings[2]
                , (LinearLayoutCompat) bindings[5]
                , (AppCompatRadioButton) bindings[9]
                , (AppCompatRadioButton) bindings[3]
                , (AppCompatRadioButton) bindings[6]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[7]
        );
        // Slot 0 is kept here rather than passed up. Its tag is cleared so that setRootTag can
        // then mark the root with this binding.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(view);
        // Sets the flag to 1 and asks for the first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, since there are no expressions to evaluate.
        synchronized (this) {
            mDirtyFlags = 0L;
        }

    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed change ever asks for a rebind.
        return false;
    }

    static {
        // Each of the low, medium and high quality rows takes three consecutive slots: parent,
        // radio button, then size text. For example, low uses slots 2, 3 and 4.
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(resources.IdRes.available_space_text_view, 1);
        sViewsWithIds.put(resources.IdRes.quality_low_parent, 2);
        sViewsWithIds.put(resources.IdRes.radio_low, 3);
        sViewsWithIds.put(resources.IdRes.size_low, 4);
        sViewsWithIds.put(resources.IdRes.quality_medium_parent, 5);
        sViewsWithIds.put(resources.IdRes.radio_medium, 6);
        sViewsWithIds.put(resources.IdRes.size_medium, 7);
        sViewsWithIds.put(resources.IdRes.quality_high_parent, 8);
        sViewsWithIds.put(resources.IdRes.radio_high, 9);
        sViewsWithIds.put(resources.IdRes.size_high, 10);
        sViewsWithIds.put(resources.IdRes.download_setting_checkbox, 11);
        sViewsWithIds.put(resources.IdRes.download_video, 12);
    }
}
