/*
 * Concrete binding for the message suggestion item. mapBindings fills a two-slot array, with the
 * root LinearLayoutCompat at index 0 and the txt_message view at index 1, which becomes
 * messageText in the base class. There are no variables, so a single dirty flag is the only state:
 * construction and invalidateAll set it, executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class MessageSuggestionsItemBindingImpl extends MessageSuggestionsItemBinding  {

	/**
	 * The ID txt_message maps to slot 1, and that slot feeds the messageText field.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(app.resources2.ViewIds.txt_message, 1);
	}
	private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

	// Flag for marking if setter has executing source that could invalidate state or not.
	private long mDirtyFlags = -1L;

	public MessageSuggestionsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// Size 2 allows for the root at slot 0 plus the one mapped view.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
	}
	private MessageSuggestionsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A local field count of 0 means no observable fields are tracked.
		super(bindingComponent, root, 0
			, (androidx.appcompat.widget.AppCompatTextView) bindings[1]
			);
		this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
		// The root's tag is cleared, then setRootTag associates this binding with the root view.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();  // allow binding to have a dirty state flag
	}


	public void invalidateAll() {
		synchronized(this) {
			// Setting the flag makes hasPendingBindings true until executeBindings runs.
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
		// Nothing needs to be written to the views, so only the flag is reset.
		synchronized(this) {
			mDirtyFlags = 0L;
		}
	}

	@Override
	protected boolean onFieldChange(int field ,Object object, int fieldId) {
		return false;
		}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
