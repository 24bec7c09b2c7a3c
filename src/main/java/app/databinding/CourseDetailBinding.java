/*
 * Binds the course detail layout, which has no variables. The public constructor gathers ten views
 * by id and slot, and the private one casts them into the superclass's parameter order, keeps the
 * root layout, tags root with this binding and marks everything dirty. hasPendingBindings reads
 * the dirty flag, and executeBindings only resets it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import app.resources2.ViewIds;

public class CourseDetailBinding extends AbstractCourseDetailBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

        static {
            // There are ten slots: the root at 0 and nine views at 1 to 9 as listed here. The
            // casts in the private constructor reorder them to match the superclass parameters;
            // for example, slot 7 (switch_notifications) becomes the first view argument.
            sViewsWithIds.put(ViewIds.tool_bar, 1);
            sViewsWithIds.put(ViewIds.txt_emoji, 2);
            sViewsWithIds.put(ViewIds.txt_title, 3);
            sViewsWithIds.put(ViewIds.txt_course_name, 4);
            sViewsWithIds.put(ViewIds.txt_description, 5);
            sViewsWithIds.put(ViewIds.txt_created_at, 6);
            sViewsWithIds.put(ViewIds.switch_notifications, 7);
            sViewsWithIds.put(ViewIds.tab_layout, 8);
            sViewsWithIds.put(ViewIds.view_pager, 9);
    }

    @NonNull
    private final LinearLayoutCompat rootLayout;

    private long mDirtyFlags = -1L;

    public CourseDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count must be at least one more than the highest slot number, here 9 + 1 = 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private CourseDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
            , (SwitchMaterial) bindings[7]
            , (TabLayout) bindings[8]
            , (Toolbar) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            , (ViewPager) bindings[9]
            );
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag, whether the initial -1 or the 1 set by invalidateAll, means a rebind
            // is still owed.
            if (mDirtyFlags != 0) {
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
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
