/*
 * Concrete binding for the user microphone layout. mapBindings fills a seven-slot array, with the
 * root LinearLayoutCompat at slot 0 and six views with IDs at slots 1 to 6. The private
 * constructor then reorders those views to match the base class's parameters. The layout declares
 * no variables, so the single dirty flag is the only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class UserMicBindingImpl extends UserMicBaseBinding  {

	/**
	 * Slots run iv_user 1, txt_initials 2, card_mic 3, iv_mic 4, mic_anim 5, txt_name 6. The
	 * constructor below depends on these numbers.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(app.resources2.ViewIds.iv_user, 1);
		sViewsWithIds.put(app.resources2.ViewIds.txt_initials, 2);
		sViewsWithIds.put(app.resources2.ViewIds.card_mic, 3);
		sViewsWithIds.put(app.resources2.ViewIds.iv_mic, 4);
		sViewsWithIds.put(app.resources2.ViewIds.mic_anim, 5);
		sViewsWithIds.put(app.resources2.ViewIds.txt_name, 6);
	}
	private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

	// Flag for marking if setter has executing source that could invalidate state or not.
	private long mDirtyFlags = -1L;

	public UserMicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// Size 7 is the root plus the six mapped IDs.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
	}
	private UserMicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments are chosen by slot, not taken in sequence. For example, cardMic comes first
		// but reads slot 3, and ivUser reads slot 1. Changing a number in sViewsWithIds without
		// updating this mapping would put the wrong view in a field, or throw ClassCastException.
		super(bindingComponent, root, 0
			, (android.widget.FrameLayout) bindings[3]
			, (androidx.appcompat.widget.AppCompatImageView) bindings[4]
			, (androidx.appcompat.widget.AppCompatImageView) bindings[1]
			, (com.airbnb.lottie.LottieAnimationView) bindings[5]
			, (androidx.appcompat.widget.AppCompatTextView) bindings[2]
			, (androidx.appcompat.widget.AppCompatTextView) bindings[6]
			);
		this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
		// Clears the root tag before setRootTag associates this binding with the root view.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();  // allow binding to have a dirty state flag
	}


	public void invalidateAll() {
		synchronized(this) {
			// Marks a pending rebind, so hasPendingBindings returns true until executeBindings
			// runs.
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
			// No expressions are bound, so executing just resets the flag.
			mDirtyFlags = 0L;
		}
	}

	@Override
	protected boolean onFieldChange(int field ,Object object, int fieldId) {
		// Nothing is observed, so a field change never triggers a rebind.
		return false;
		}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}
