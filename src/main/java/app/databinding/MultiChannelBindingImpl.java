/*
 * Concrete binding for the multi-channel item. mapBindings fills a four-slot array, with the root
 * at slot 0 and the three views with IDs at slots 1 to 3. All four slots go to the base class, so
 * unlike the other bindings the root is kept as the public rootLayout field rather than a private
 * one. Since no variables exist, the dirty flag alone tracks pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class MultiChannelBindingImpl extends MultiChannelBaseBinding  {

	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slots follow this order: txt_channel is 1, txt_unread_count is 2, and txt_unread_view is
		// 3, which becomes the FrameLayout unreadView.
		sViewsWithIds.put(app.resources2.ViewIds.txt_channel, 1);
		sViewsWithIds.put(app.resources2.ViewIds.txt_unread_count, 2);
		sViewsWithIds.put(app.resources2.ViewIds.txt_unread_view, 3);
	}

	// Flag for marking if setter has executing source that could invalidate state or not.
	private long mDirtyFlags = -1L;

	public MultiChannelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// Size 4 is the root plus the three mapped IDs.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
	}
	private MultiChannelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot 0, the root, is passed up as rootLayout, so the root must be a RelativeLayout for
		// the cast to succeed.
		super(bindingComponent, root, 0
			, (android.widget.RelativeLayout) bindings[0]
			, (androidx.appcompat.widget.AppCompatTextView) bindings[1]
			, (androidx.appcompat.widget.AppCompatTextView) bindings[2]
			, (android.widget.FrameLayout) bindings[3]
			);
		// The tag is cleared on rootLayout, which is the root here, before setRootTag links this
		// binding to the root.
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();  // allow binding to have a dirty state flag
	}


	public void invalidateAll() {
		synchronized(this) {
			// Any non-zero flag counts as pending for hasPendingBindings.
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
		synchronized(this) {
			// With nothing bound, executing only clears the flag.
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
