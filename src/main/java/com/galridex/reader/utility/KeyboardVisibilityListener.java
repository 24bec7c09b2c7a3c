/*
 * Detects the soft keyboard opening and closing in an activity. It watches global layout passes of
 * the content view and compares the root view's height with the visible window frame. A static map
 * keeps one listener per callback. register replaces any earlier registration for that callback,
 * and unregister detaches it.
 */
package com.galridex.reader.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private View contentView;
	private KeyboardVisibilityCallback callback;
	private Boolean lastVisible = null;
	private float density;

	private static HashMap<KeyboardVisibilityCallback, KeyboardVisibilityListener> listeners = new HashMap<KeyboardVisibilityCallback, KeyboardVisibilityListener>();

	public static void register(Activity activity, KeyboardVisibilityCallback callback) {

		unregister(callback);

		KeyboardVisibilityListener listener = new KeyboardVisibilityListener(activity, callback);

		listeners.put(callback, listener);
	}

	public static void unregister(KeyboardVisibilityCallback callback) {

		if (listeners.containsKey(callback)) {

			KeyboardVisibilityListener listener = listeners.get(callback);

			listener.detach();

			listeners.remove(callback);
		}
	}

	private KeyboardVisibilityListener(Activity activity, KeyboardVisibilityCallback callback) {

		this.callback = callback;

		// Watches the first child of the activity's content frame, so the activity's content view
		// must already be set before register is called.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

		this.contentView = content.getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		this.density = activity.getResources().getDisplayMetrics().density;
	}

	private void detach() {

		this.callback = null;

		contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {

		Rect r = new Rect();

		contentView.getWindowVisibleDisplayFrame(r);

		int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);

		// Example: on a density 3.0 screen, a 900 px gap gives 300 dp and counts as visible, while
		// a 450 px gap gives 150 dp and counts as hidden.
		float dp = heightDiff / density;

		boolean visible = dp > 200; // if more than 200 dp, it's probably a keyboard...

		// The first layout pass always reports; after that, the callback runs only when visibility
		// changes. After detach the callback is null, so a late layout pass reports nothing.
		if (callback != null && (lastVisible == null || visible != lastVisible)) {

			lastVisible = visible;
			callback.onVisibilityChanged(visible);
		}
	}

	public static interface KeyboardVisibilityCallback {

		public void onVisibilityChanged(boolean visible);
	}
}
