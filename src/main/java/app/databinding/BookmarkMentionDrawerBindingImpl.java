/*
 * Builds the drawer binding from an inflated view. mapBindings fills a 9-slot array using the
 * id-to-slot table below, and the private constructor casts each slot to its widget type and
 * passes it up. The constructor then marks the binding dirty. The only state is the dirty flag,
 * guarded by synchronizing on the instance; with no variables, executeBindings does nothing but
 * clear it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

/**
 * Holder for the bookmark and mention labels etc.
 */
public class BookmarkMentionDrawerBindingImpl extends BookmarkMentionDrawerBinding {

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left out because the
     * constructor reads it as the root layout. For example, ViewIds.tv_bookmark_count lands in
     * slot 4, which becomes bookmarkCountText.
     */
    private final static SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ViewIds.ib_close_drawer, 1);
        viewIdMap.put(ViewIds.ll_bookmark_view, 2);
        viewIdMap.put(ViewIds.tv_bookmark, 3);
        viewIdMap.put(ViewIds.tv_bookmark_count, 4);
        viewIdMap.put(ViewIds.ll_mention_view, 5);
        viewIdMap.put(ViewIds.tv_mention, 6);
        viewIdMap.put(ViewIds.tv_mention_count, 7);
        viewIdMap.put(ViewIds.rv_entities, 8);
    }

    private final LinearLayoutCompat rootLayout;
    /**
     * Bit 0x1 means a rebind is pending. The field starts at -1, with all bits set, and the
     * constructor's invalidateAll call sets it to 0x1.
     */
    private long dirtyFlags = -1L;

    public BookmarkMentionDrawerBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // A size of 9 covers slots 0 through 8, one more than the highest slot in viewIdMap, so
        // slot 8 (the recycler) has a place.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, null, viewIdMap));
    }

    private BookmarkMentionDrawerBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // The argument order follows the superclass parameters, not slot numbers. mentionView
        // comes from slot 5, and the recycler from slot 8 is passed ahead of the labels in slots
        // 3, 4, 6 and 7. A view whose class differs from its cast fails here with
        // ClassCastException.
        super(bindingComponent, view, 0,
                (AppCompatImageButton) bindings[1],
                (LinearLayoutCompat) bindings[2],
                (LinearLayoutCompat) bindings[5],
                (ExpandableRecyclerView) bindings[8],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[7]);
        rootLayout = (LinearLayoutCompat) bindings[0];
        // Clears the root's tag once the array is built; setRootTag then records this binding on
        // the passed view.
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // requestRebind leads the base class to run executeBindings, which clears the flag set
        // just above.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the initial -1.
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
