/*
 * Concrete binding for the message suggestions layout. mapBindings fills a two-slot array, with
 * the root LinearLayoutCompat in slot 0 and the rv_message_suggestions list in slot 1, and the
 * private constructor passes the list up to the base class. The layout declares no variables or
 * observable fields, so the only state is mDirtyFlags: it is set on construction and by
 * invalidateAll, and cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class MessageSuggestionsBindingImpl extends MessageSuggestionsBaseBinding  {

	/**
	 * Slot numbers for views that have IDs. Slot 0 is taken by the root.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(app.resources2.ViewIds.rv_message_suggestions, 1);
	}
	private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

	// Flag for marking if setter has executing source that could invalidate state or not.
	private long mDirtyFlags = -1L;

	public MessageSuggestionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// Size 2 is the root plus the one mapped ID.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
	}
	private MessageSuggestionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A local field count of 0 means no observables are registered, which matches
		// onFieldChange always returning false.
		super(bindingComponent, root, 0
			, (androidx.recyclerview.widget.RecyclerView) bindings[1]
			);
		this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
		// The tag is cleared first, then setRootTag ties this binding to the root view.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();  // allow binding to have a dirty state flag
	}


    public void invalidateAll() {
        synchronized(this) {
            // Marks a pending rebind and asks the framework to schedule one.
            mDirtyFlags = 1L;
        }
        requestRebind();
    } // end invalidateAll()

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
		return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound, so executing just resets the flag to 0.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int field ,Object object, int fieldId) {
        // Returning false reports that no field change caused a rebind. No fields are observed
        // here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
