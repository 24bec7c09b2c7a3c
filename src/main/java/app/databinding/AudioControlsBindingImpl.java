/*
 * Concrete binding for the audio controls layout. mapBindings walks the root and fills a four-slot
 * array: the root goes at index 0 and the three views with IDs go at the indexes listed in
 * sViewsWithIds. The private constructor then hands those views to the base class. The layout has
 * no variables, so the dirty flag is the only state: construction and invalidateAll set it,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class AudioControlsBindingImpl extends AudioControlsBaseBinding  {

	/**
	 * Maps each view ID to its slot in the bindings array. Slot 0 holds the root, so numbering
	 * starts at 1.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(app.resources2.ViewIds.ib_play_pause, 1);
		sViewsWithIds.put(app.resources2.ViewIds.audio_seekbar, 2);
		sViewsWithIds.put(app.resources2.ViewIds.txt_audio_duration, 3);
	}
	private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

	// Flag for marking if setter has executing source that could invalidate state or not.
	private long mDirtyFlags = -1L;

	public AudioControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// The array size 4 covers the root plus the three mapped IDs.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
	}
	private AudioControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A local field count of 0 means no observable fields are tracked, which is why
		// onFieldChange returns false. Arguments are picked by slot, e.g. slot 2 is audio_seekbar.
		super(bindingComponent, root, 0
			, (androidx.appcompat.widget.AppCompatSeekBar) bindings[2]
			, (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
			, (androidx.appcompat.widget.AppCompatTextView) bindings[3]
			);
		this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
		// Clears the root's tag before setRootTag associates this binding with the root view.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();  // allow binding to have a dirty state flag
	}


	public void invalidateAll() {
		synchronized(this) {
			// Any non-zero value means a rebind is pending. A single bit is enough because there
			// is nothing else to track.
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
			// The layout has nothing to bind, so executing only clears the flag.
			// hasPendingBindings then reports false until the next invalidateAll.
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
